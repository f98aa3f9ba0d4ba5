/*
 * Screen that asks the user to update the app. onCreate asks the Play in-app update API for update
 * info in the background, and a main-thread listener keeps it in appUpdateInfo. Clicking the card
 * uses that info to start an immediate update, or opens PresentationController's profile URL when
 * there is no info or the flow does not start. Because the lookup is asynchronous, a click before
 * it answers takes the fallback path. The title view and the back key close the hosting activity.
 */
package app.ui.screens

import android.content.IntentSender
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.ScaleFadeTransition
import app.model.ThreeFlags
import app.ui.binding.SimpleCardBinding
import com.airbnb.lottie.LottieAnimationView
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.material.card.MaterialCardView
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

class VersionUpdateFragment : BaseBindingFragment<SimpleCardBinding>(), View.OnClickListener {

    /**
     * The manager is created in onCreate, before any click can reach onClick. appUpdateInfo stays
     * null until a successful lookup reports an allowed, available update.
     */
    var appUpdateManager: AppUpdateManager? = null
    var appUpdateInfo: AppUpdateInfo? = null

    /**
     * Enter and reenter share a 350 ms decelerating scale-fade, and exit and return share a 350 ms
     * accelerating one.
     */
    override fun setupTransitions() {
        val enter = ScaleFadeTransition().apply {
            setDuration(350)
            setInterpolator(DecelerateInterpolator())
        }
        enterTransition = enter
        reenterTransition = enter
        val exit = ScaleFadeTransition().apply {
            setDuration(350)
            setInterpolator(AccelerateInterpolator())
        }
        exitTransition = exit
        returnTransition = exit
    }

    override fun getScreenName(): String
        = "VersionUpdateFragment"

    override fun onClick(view: View) {
        if (this.binding != null) {
            if (view == this.binding!!.card) {
                // Try the in-app update first; fall back when it could not be started
                var updateNotStarted = true
                val appUpdateInfo = this.appUpdateInfo
                if (appUpdateInfo != null) {
                    try {
                        val updateManager = this.appUpdateManager
                        // The call returns whether the update flow was started. A false result or
                        // a SendIntentException leaves updateNotStarted true, so the fallback
                        // runs. The request code 543 is what the activity receives back with the
                        // flow's result.
                        updateNotStarted = !updateManager!!.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, requireActivity(), 543)
                    } catch (ignored: IntentSender.SendIntentException) {
                    }
                }
                if (updateNotStarted) {
                    PresentationController.instance.openProfileUrl()
                }
            } else if (view == this.binding!!.title) {
                PresentationController.instance.finishActivity()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        appUpdateManager = AppUpdateManagerFactory.create(requireContext())
        val updateInfoTask = appUpdateManager!!.appUpdateInfo
        val onUpdateInfo = object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(info: AppUpdateInfo) {
                // Keep the info only when an update is available for update type 1
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))) {
                    appUpdateInfo = info
                } else {
                    appUpdateInfo = null
                }
            }
        }
        // The listener runs on the main thread, the same thread onClick reads appUpdateInfo on. No
        // failure listener is added, so a failed lookup leaves appUpdateInfo null.
        updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onUpdateInfo)
    }

    /**
     * Views are checked in the order close, placeBookingTxt, timeToUpdate, updateAnimation,
     * updateBtn, updateDescription. The first one missing is named in a NullPointerException.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.version_update_required, viewGroup, false)
        val id: Int
        val textView = view.findViewById<TextView>(R.id.close)
        if (textView != null) {
            val placeBookingText = view.findViewById<TextView>(R.id.placeBookingTxt)
            if (placeBookingText != null) {
                val timeToUpdateText = view.findViewById<TextView>(R.id.timeToUpdate)
                if (timeToUpdateText != null) {
                    val dotLottieAnimationView = view.findViewById<LottieAnimationView>(R.id.updateAnimation)
                    if (dotLottieAnimationView != null) {
                        val materialCardView = view.findViewById<MaterialCardView>(R.id.updateBtn)
                        if (materialCardView != null) {
                            val updateDescription = view.findViewById<TextView>(R.id.updateDescription)
                            if (updateDescription != null) {
                                this.binding =
                                    SimpleCardBinding(
                                        view as RelativeLayout,
                                        textView,
                                        placeBookingText,
                                        timeToUpdateText,
                                        dotLottieAnimationView,
                                        materialCardView,
                                        updateDescription
                                    )
                                return this.binding!!.rootView
                            } else {
                                id = R.id.updateDescription
                            }
                        } else {
                            id = R.id.updateBtn
                        }
                    } else {
                        id = R.id.updateAnimation
                    }
                } else {
                    id = R.id.timeToUpdate
                }
            } else {
                id = R.id.placeBookingTxt
            }
        } else {
            id = R.id.close
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Both the card and the title route to onClick, which tells them apart by identity.
        this.binding!!.card.setOnClickListener(this)
        this.binding!!.title.setOnClickListener(this)
        ThreeFlags(false)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
    }

    /**
     * Back closes the whole hosting activity instead of popping the back stack, so the user cannot
     * return to earlier screens from here.
     */
    override fun onBackPressed() {
        if (isVisible) {
            PresentationController.instance.finishActivity()
        }
    }
}
