/*
 * Shows a scrollable list of open-source library credits and responds to taps on its entries.
 * onViewCreated gathers the internal and external libraries from Libs and appends one extra entry
 * built from string resources. It then drops repeated names and incomplete or excluded entries,
 * and hands the rest to CreditsAdapter with this fragment as its click listener. A tap shows the
 * license text in a dialog or, failing that, opens the license website in a custom tab. The root's
 * top padding follows the system window inset, both when the view is created and whenever an
 * InsetEvent arrives.
 */
package app.ui.screens

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.core.ScaleFadeTransition
import app.eventbus.index.Defines
import app.model.InsetEvent
import app.model.ThreeFlags
import app.rewards.CreditsAdapter
import app.ui.binding.SimpleListBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.entity.License
import org.greenrobot.eventbus.Subscribe

/**
 * Passed to CreditsAdapter as its LibraryClickListener in onViewCreated, so taps on list rows come
 * back to onLibraryClick here.
 */
class CreditsListFragment : BaseBindingFragment<SimpleListBinding>(), CreditsAdapter.LibraryClickListener {
    override fun getScreenName() = TAG

    /**
     * Enter and reenter share one setup. The title slides in from the top over 350 ms while the
     * list scales and fades over 700 ms, both decelerating, so the list is still settling after
     * the title has stopped.
     */
    override fun setupTransitions() {
        enterTransition =
            TransitionSet().apply {
                addTransition(
                    Slide(Gravity.TOP).apply {
                        addTarget(R.id.creditsTitle)
                        duration = 350
                        interpolator = DecelerateInterpolator()
                    },
                )
                addTransition(
                    ScaleFadeTransition().apply {
                        addTarget(R.id.creditsRecyclerView)
                        duration = 700
                        interpolator = DecelerateInterpolator()
                    },
                )
            }

        reenterTransition =
            TransitionSet().apply {
                addTransition(
                    Slide(Gravity.TOP).apply {
                        addTarget(R.id.creditsTitle)
                        duration = 350
                        interpolator = DecelerateInterpolator()
                    },
                )
                addTransition(
                    ScaleFadeTransition().apply {
                        addTarget(R.id.creditsRecyclerView)
                        duration = 700
                        interpolator = DecelerateInterpolator()
                    },
                )
            }

        // Exit and return use 350 ms accelerating versions of the same two transitions, so both
        // views leave together.
        exitTransition =
            TransitionSet().apply {
                addTransition(
                    Slide(Gravity.TOP).apply {
                        addTarget(R.id.creditsTitle)
                        duration = 350
                        interpolator = AccelerateInterpolator()
                    },
                )
                addTransition(
                    ScaleFadeTransition().apply {
                        addTarget(R.id.creditsRecyclerView)
                        duration = 350
                        interpolator = AccelerateInterpolator()
                    },
                )
            }

        returnTransition =
            TransitionSet().apply {
                addTransition(
                    Slide(Gravity.TOP).apply {
                        addTarget(R.id.creditsTitle)
                        duration = 350
                        interpolator = AccelerateInterpolator()
                    },
                )
                addTransition(
                    ScaleFadeTransition().apply {
                        addTarget(R.id.creditsRecyclerView)
                        duration = 350
                        interpolator = AccelerateInterpolator()
                    },
                )
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.credits_list_screen, container, false).also {
        // binding must be assigned here because onViewCreated and handleEventInset read it. The
        // view is not yet attached to a parent, so rootView is the inflated view itself.
        binding = SimpleListBinding.bind(it)
    }.rootView

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Called directly with the default null argument, so the padding is set before any
        // InsetEvent is posted.
        handleEventInset()
        // The names, not the values, of every public Defines field starting with define_ are
        // passed to Libs, together with an empty map.
        val libs =
            Libs(
                requireContext(),
                Defines::class.java.fields.map { it.name }.filter {
                    it.startsWith(
                        "define_",
                    )
                }.toTypedArray(),
                hashMapOf(),
            )
        // Internal libraries come first, then external ones, then the resource-built entry. This
        // order decides which copy survives the name check below.
        val libraryList = mutableListOf<Library>().apply {
            addAll(libs.getInternLibraries())
            addAll(libs.getExternLibraries())
        }.toMutableList()
        val navigoUILibraryName = getString(R.string.library_navigoui_libraryName)
        val navigoUIAuthor = getString(R.string.library_navigoui_author)
        val navigoUIAuthorWebsite = getString(R.string.library_navigoui_authorWebsite)
        val navigoUILibraryDescription = getString(R.string.library_navigoui_libraryDescription)
        val navigoUILibraryWebsite = getString(R.string.library_navigoui_libraryWebsite)
        val navigoUILicenseVersion = getString(R.string.library_navigoui_licenseVersion)
        val navigoUILicenseLink = getString(R.string.library_navigoui_licenseLink)
        val navigoUILicenseSummary = getString(R.string.library_navigoui_licenseContent)
        val navigoUILicenseContent = getString(R.string.library_navigoui_licenseContent)
        val navigoUILicense = License(
            "",
            navigoUILicenseVersion,
            navigoUILicenseLink,
            navigoUILicenseSummary,
            navigoUILicenseContent,
        )
        val navigoUILibrary = Library(
            "",
            false,
            false,
            navigoUILibraryName,
            navigoUIAuthor,
            navigoUIAuthorWebsite,
            navigoUILibraryDescription,
            "",
            "",
            navigoUILibraryWebsite,
            navigoUILicense,
            false,
            "",
            "",
        )
        libraryList.add(navigoUILibrary)

        //remove duplicates
        val seen = HashSet<String>()
        // HashSet.add returns false for a name it already holds, so only the first entry per
        // libraryName is kept. For example, if an external library and the resource-built entry
        // share a name, the external one stays and the appended entry is dropped.
        val libs1 = libraryList.filter {
            seen.add(it.libraryName)
        }

        // filter out unknown or stuff that proves problematic
        val exceptions = listOf("AOSP", "Kotlin Team", "Sam Placeholder")
        // An entry survives only if it has a non-null license and a non-blank license name, author
        // and description. Its author must also be outside the exceptions list and its name must
        // differ from the one excluded here. The early return on a null license keeps the later
        // checks from running on it.
        val libs2 = libs1.filter {
            if (it.license == null) {
                return@filter false
            }
            if (it.license?.licenseName.isNullOrBlank() ||
                it.author.isNullOrBlank() ||
                it.libraryDescription.isNullOrBlank() ||
                exceptions.any { author -> it.author == author } ||
                it.libraryName == "Time Zone Map Data"
            ) {
                return@filter false
            }
            true
        }.toList()

        binding.creditsRecyclerView.layoutManager = LinearLayoutManager(context)
        // The filtered list is built once in this method and handed to the adapter.
        // setHasFixedSize tells RecyclerView that changes to the adapter's content do not alter
        // the view's own size.
        binding.creditsRecyclerView.adapter = CreditsAdapter(this, libs2)
        binding.creditsRecyclerView.setHasFixedSize(true)

        ThreeFlags(false)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    }

    /**
     * Also reached from onLibraryClick when a license has a website but no description.
     */
    override fun openAuthorWebsite(authorWebsite: String) = PresentationController.instance.openCustomTab(authorWebsite)

    override fun onLibraryClick(library: Library) {
        // Any exception thrown while showing the dialog or opening the tab is caught and ignored,
        // so a tap never ends the screen.
        try {
            // when takes the first matching branch. A non-blank license description wins and is
            // rendered as HTML in a dialog with a Close button. Only without one is a non-blank
            // license website opened. With neither, or with no license at all, the tap does
            // nothing.
            when {
                !library.license?.licenseDescription.isNullOrBlank() -> {
                    val content = library.license?.licenseDescription
                    with(AlertDialog.Builder(requireActivity())) {
                        setMessage(Html.fromHtml(content))
                        setNegativeButton(
                            R.string.close,
                            DismissOnClickListener,
                        )
                        show()
                    }
                }

                // The branch condition has just checked that this website is non-blank before it
                // is forced non-null.
                !library.license?.licenseWebsite.isNullOrBlank() -> { openAuthorWebsite(library.license?.licenseWebsite!!) }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Holds no state, so one shared object serves every dialog. It dismisses only the dialog it is
     * given and does nothing if that is null.
     */
    private object DismissOnClickListener : DialogInterface.OnClickListener {
        override fun onClick(
            dialog: DialogInterface?,
            which: Int,
        ) {
            dialog?.dismiss()
        }
    }

    /**
     * Receives InsetEvent through EventBus and is also called directly with no argument; the event
     * itself is never read. It sets only the top padding, to the drawer state's top system window
     * inset. It skips the update when the binding is null or no drawer state is stored.
     */
    @Subscribe
    fun handleEventInset(unused: InsetEvent? = null) {
        if (binding != null && PresentationController.instance.hasDrawerState()) {
            binding.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    companion object {
        /**
         * Returned by getScreenName.
         */
        const val TAG = "CreditsListFragment"
    }
}
