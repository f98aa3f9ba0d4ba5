/*
 * Lists Library entries from a fixed list given at construction; there is no setter, so the
 * content never changes for an instance. Each row shows name, author and description. A row tap
 * reports the library, and an author tap reports the author website only when one exists. The
 * class is open, so it can be subclassed.
 */
package app.rewards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.aboutlibraries.entity.Library
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

open class CreditsAdapter(
    private val listener: LibraryClickListener,
    private val libraries: List<Library>
) : RecyclerView.Adapter<CreditsAdapter.LibraryViewHolder>() {

    /**
     * Receiver for the two tap kinds this adapter produces.
     */
    interface LibraryClickListener {
        fun onLibraryClick(library: Library)

        fun openAuthorWebsite(authorWebsite: String)
    }

    class LibraryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.libraryName)
        val author: TextView = view.findViewById(R.id.libraryAuthor)
        val description: TextView = view.findViewById(R.id.libraryDescription)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LibraryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.credits_list_item, parent, false))

    override fun onBindViewHolder(holder: LibraryViewHolder, position: Int) {
        val library = libraries[position]
        holder.name.text = library.libraryName
        holder.author.text = library.author
        holder.description.text = library.libraryDescription
        val website = library.authorWebsite
        // A blank or null website sets a null listener, which also clears one left on a recycled
        // holder. Otherwise the captured non-blank website is passed on.
        holder.author.setOnClickListener(
            if (website.isNullOrBlank()) null else View.OnClickListener { listener.openAuthorWebsite(website) }
        )
        holder.itemView.setOnClickListener { listener.onLibraryClick(library) }
    }

    override fun getItemCount() = libraries.size
}
