package app.background

import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps the List<String> generic type for Gson, which a plain Class cannot express
 * after erasure.
 */
class StringListType : TypeToken<List<String>>()
