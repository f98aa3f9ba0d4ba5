/*
 * Lets the user pick a pickup date and time or choose ASAP, then stores the result on
 * bookingController and pops back to "BookingFragment". pickupDate holds the chosen Calendar, and
 * null means the views show the current time. The date dialog reports through
 * PickupDateSetListener and the time dialog through DateTimeTimeSetListener, and both end in
 * updateDateTimeViews. dateSet decides whether the confirm card is enabled, and it is saved with
 * the time across recreation. A Handler-driven ticker refreshes the shown "now" each minute; it is
 * started in onViewCreated and removed in onDestroyView.
 */
package app.ui.screens

import extensions.time.formatDate
import extensions.time.isAsap
import extensions.time.formatTime
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

import androidx.core.content.ContextCompat
import androidx.transition.Slide
import androidx.transition.TransitionSet

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.ui.binding.DualRowBinding
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.ThreeFlags

import org.greenrobot.eventbus.Subscribe

import java.util.Calendar
import java.util.concurrent.TimeUnit

class PickupDateFragment : BaseBindingFragment<DualRowBinding>(), View.OnClickListener {
    /**
     * Assigned in onViewCreated and played only on the confirm error path in onClick.
     */
    private lateinit var animErrorShake: TranslateAnimation
    /**
     * Null means no explicit time chosen; the date and time views then show the current time in
     * the booking time zone.
     */
    var pickupDate: Calendar? = null

    /**
     * Becomes true in PickupDateSetListener once a date is chosen, or when restored from saved
     * state; it alone drives timeConfirm.isEnabled.
     */
    var dateSet = false
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the ticker runs on that thread.
     */
    private val handler = Handler()

    public override fun getScreenName() = "SelectPickupDateFragment"

    // While no date is picked, refreshes the shown "now" time once a minute
    val clockTicker = object : Runnable {
        override fun run() {
            val b = binding
            if (b != null) {
                if (pickupDate == null) {
                    updateDateTimeViews(pickupDate)
                }
                // Keeps rescheduling even after a date is picked, only skipping the update; the
                // chain ends once binding is null or the callback is removed.
                handler.postDelayed(this, TimeUnit.MINUTES.toMillis(1))
            }
        }
    }


    override fun setupTransitions() {
        val enterExitSet = TransitionSet()

        val enterSlide = Slide(Gravity.TOP)
        // Entering views wait 350 ms before sliding in; the exit set below has no delay.
        enterSlide.startDelay = 350
        enterSlide.duration = 350
        enterSlide.interpolator = DecelerateInterpolator()
        enterSlide.addTarget(R.id.txtSelectDateTitleText)
        enterSlide.addTarget(R.id.addDateCard)
        enterSlide.addTarget(R.id.timeConfirm)

        enterExitSet.addTransition(enterSlide)

        val enterSlideBottom = Slide(Gravity.BOTTOM)
        enterSlideBottom.startDelay = 350
        enterSlideBottom.duration = 350
        enterSlideBottom.interpolator = DecelerateInterpolator()
        enterSlideBottom.addTarget(R.id.orAsap)
        enterSlideBottom.addTarget(R.id.confirmAsapPick)
        enterExitSet.addTransition(enterSlideBottom)

        enterTransition = enterExitSet
        reenterTransition = enterExitSet

        val exitEnterSet = TransitionSet()
        val exitSlide = Slide(Gravity.TOP)
        exitSlide.duration = 350
        exitSlide.interpolator = AccelerateInterpolator()
        exitSlide.addTarget(R.id.txtSelectDateTitleText)
        exitSlide.addTarget(R.id.addDateCard)
        exitSlide.addTarget(R.id.timeConfirm)
        exitEnterSet.addTransition(exitSlide)

        val exitSlideBottom = Slide(Gravity.BOTTOM)
        exitSlideBottom.duration = 350
        exitSlideBottom.interpolator = AccelerateInterpolator()
        exitSlideBottom.addTarget(R.id.orAsap)
        exitSlideBottom.addTarget(R.id.confirmAsapPick)
        exitEnterSet.addTransition(exitSlideBottom)

        returnTransition = exitEnterSet
        exitTransition = exitEnterSet
    }


    /**
     * Also stores date1 into pickupDate, so passing null clears the selection. It requires a live
     * binding because of the !!.
     */
    fun updateDateTimeViews(date1: Calendar?) {
        pickupDate = date1
        val now = Calendar.getInstance(bookingController.getTimeZone())

        binding!!.let {
            it.dateValue.text = formatDate(pickupDate ?: now, bookingController.getTimeZone())
            it.timeValue.text = formatTime(pickupDate ?: now, bookingController.getTimeZone())
            // The confirm card is enabled by dateSet, not by pickupDate being non-null, so a time
            // picked without a date leaves it disabled.
            it.timeConfirm.isEnabled = dateSet
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (null != binding && PresentationController.hasDrawerState()) {
            binding?.root?.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    override fun onClick(view: View) {
        val b = binding ?: return
        if (view === b.dateLayout) {
            // Opens on the current selection, or on today in the booking time zone when nothing is
            // picked.
            val date2 = pickupDate ?: Calendar.getInstance(bookingController.getTimeZone())
            val datePickerDialog: DatePickerDialog = DatePickerDialog.newInstance(
                PickupDateSetListener(this),
                date2[Calendar.YEAR],
                date2[Calendar.MONTH],
                date2[Calendar.DAY_OF_MONTH]
            )
            // Selectable range runs from today to one year ahead in the booking time zone; picked
            // on 10 March, the last allowed day is 10 March of the next year.
            datePickerDialog.setMinDate(Calendar.getInstance(bookingController.getTimeZone()))

            datePickerDialog.setMaxDate(Calendar.getInstance(bookingController.getTimeZone()).apply { add(Calendar.YEAR, 1) })

            datePickerDialog.setAccentColor(SettingsController.getAccentColor())
            datePickerDialog.show(parentFragmentManager, "DatePickerDialog")

        } else if (view === b.timeLayout) {
            val date2 = pickupDate ?: Calendar.getInstance(bookingController.getTimeZone())

            val callback = DateTimeTimeSetListener(this)
            val hour = date2.get(Calendar.HOUR_OF_DAY)

            val min = date2.get(Calendar.MINUTE)

            val is24h = android.text.format.DateFormat.is24HourFormat(context)

            // The third argument is the seconds value, fixed at 0.
            val dialog = TimePickerDialog.newInstance(callback, hour, min, 0, is24h).apply {
                val color = SettingsController.getAccentColor()
                // Alpha is forced to 255, so a translucent accent colour is shown fully opaque in
                // the time dialog.
                setAccentColor(Color.argb(
                    255,
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                ))
            }
            dialog.show(parentFragmentManager, "TimePickerDialog")

        } else if (view === b.timeConfirm) {
            // When isAsap reports the pickupDate as ASAP, nothing is stored. Instead an alert is
            // built, the card is outlined red and it shakes.
            if (!isAsap(pickupDate)) {
                bookingController.setPickupTime(pickupDate)
                PresentationController.popBackStackTo("BookingFragment")
            } else {
                AlertMessage(
                    R.string.date_time_failed,
                    R.string.date_time_failed_msg,
                    R.color.red, 5000
                )
                // The red outline stays until PickupDateSetListener resets it to transparent on
                // the next date pick.
                b.addDateCard.strokeColor = ContextCompat.getColor(requireContext(), R.color.red)

                b.addDateCard.startAnimation(animErrorShake)
            }
        } else if (view === b.confirmAsapPick) {
            // A null pickup time is what the ASAP button stores.
            bookingController.setPickupTime(null)
            PresentationController.popBackStackTo("BookingFragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DualRowBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Removes any pending tick so the ticker does not keep running after the view is
        // destroyed.
        handler.removeCallbacks(clockTicker)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as a nullable Long, so a missing selection is saved as null and restored as "no
        // date".
        outState.putSerializable("TIME", pickupDate?.timeInMillis)
        outState.putBoolean("DATE_SET", dateSet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts from the controller's value; saved state below overrides it after recreation.
        pickupDate = bookingController.getPickupDate()

        if (savedInstanceState != null) {
            dateSet = savedInstanceState.getBoolean("DATE_SET", false)

            savedInstanceState.getSerializable("TIME")
            (savedInstanceState.getSerializable("TIME") as Long?)?.let {
                pickupDate = Calendar.getInstance(bookingController.getTimeZone()).apply {
                    timeInMillis = it
                }
            }
        }
        updateDateTimeViews(pickupDate)
        binding!!.asapIcon.text = RalvirexIcons.Icon.aci_asap.formattedName

        handleEventInset(null)
        binding!!.dateLayout.setOnClickListener(this)
        binding!!.timeLayout.setOnClickListener(this)
        binding!!.confirmAsapPick.setOnClickListener(this)

        binding!!.timeConfirm.setCardBackgroundColor(SettingsController.getButtonColor())
        binding!!.timeConfirm.isSelected = true
        binding!!.timeConfirm.setOnClickListener(this)

        EVENT_SET_ACTION_BAR_TITLE()
        ThreeFlags(false)

        // Moves the card horizontally between -6 and +6 pixels with no vertical movement.
        // CycleInterpolator(3f) repeats that swing 3 times within the 500 ms, about 167 ms per
        // cycle.
        animErrorShake = TranslateAnimation(
            Animation.ABSOLUTE,
            -6f,
            Animation.ABSOLUTE,
            6f,

            Animation.ABSOLUTE,
            0f,
            Animation.ABSOLUTE,
            0f
        ).apply {
            duration = 500


            interpolator = CycleInterpolator(3f)
        }


        val seconds: Int = Calendar.getInstance(bookingController.getTimeZone())[Calendar.SECOND]

        // Aligns the first tick to just after the next minute boundary; at second 20 the delay is
        // 41 s, landing at second 1 of the next minute, and later ticks follow every 60 s.
        handler.postDelayed(clockTicker, TimeUnit.SECONDS.toMillis((61 - seconds).toLong()))
    }

}
