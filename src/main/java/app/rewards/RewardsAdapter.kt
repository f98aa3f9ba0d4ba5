/*
 * Feeds a RecyclerView with a rewards screen: one header row at position 0, then loyalty-card
 * transactions, then at most one footer row showing a loading spinner or a retry button. The
 * header slot is held by an empty placeholder transaction added in init, so transaction indices
 * and adapter positions line up and the footer always sits at position transactions.size. Callers
 * set the public flags and amounts, then append pages through addTransactions. getItemCount and
 * getItemViewType read those flags to decide whether a footer appears and which of two header
 * layouts to use. The three reward bitmaps are built once and shared by both headers, and a set of
 * item ids makes each transaction row animate in only once.
 */
package app.rewards

import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import app.core.TypefaceSpan
import app.ui.binding.RewardsProgressItemBinding
import app.ui.binding.RewardsRetryItemBinding
import app.ui.binding.RewardsSuccessHeaderBinding
import app.ui.binding.RewardsThresholdHeaderBinding
import app.ui.binding.RewardsTransactionsItemBinding

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.GetLoyaltyCardTransactionsFromDateResult
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.DateUtility
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import java.util.Objects

class RewardsAdapter(val rewardFragment: ViewActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	/**
	 * Gradient-tinted bitmaps built once in init and reused on every header bind instead of being
	 * redrawn each time.
	 */
	private val starsBitmap: Bitmap
	private val giftBitmap: Bitmap
	private val lineBitmap: Bitmap
	/**
	 * Footer flags: when either is set, one extra row follows the transactions; if both are set
	 * the progress row wins, since getItemViewType checks isLoadingMore first.
	 */
	var isLoadingMore = false
	var hasError = false
	/**
	 * When true the threshold header shows balance and threshold as currency; when false it shows
	 * them as whole-number points.
	 */
	var showThresholdValues = false
	var spendable = 0.0
	var balance = 0.0
	/**
	 * The threshold header is used only while threshold differs from previousThreshold; equal
	 * values give the success header.
	 */
	var threshold = 0.0
	var previousThreshold = 0.0

	// Ids of the transaction items that have already been shown, so that each item
	// is animated onto the screen only once.
	private val animatedItemIds: MutableSet<Long> = HashSet()
	/**
	 * Index 0 is the header placeholder, so a real transaction at index i is shown at adapter
	 * position i.
	 */
	val transactions =
		ArrayList<GetLoyaltyCardTransactionsFromDateResult.Transactions>()

	init {
		starsBitmap = ImageController.applyRewardGradient(
			ImageController.drawableToBitmap(
				ApplicationInstance.getInstance(),
				R.drawable.ic_gift_stars
			), ImageController.RewardGraphic.STARS)
		giftBitmap = ImageController.applyRewardGradient(
			ImageController.drawableToBitmap(
				ApplicationInstance.getInstance(),
				R.drawable.ic_gift
			), ImageController.RewardGraphic.GIFT)
		lineBitmap = ImageController.applyRewardGradient(
			ImageController.drawableToBitmap(
				ApplicationInstance.getInstance(),
				R.drawable.ic_rewards_line
			), ImageController.RewardGraphic.LINE)

		// Placeholder occupying position 0 for the header; without it the first real transaction
		// would never be bound as a row, and the footer position would be off by one.
		transactions.add(GetLoyaltyCardTransactionsFromDateResult.Transactions())
	}

	fun addTransactions(newTransactions: List<GetLoyaltyCardTransactionsFromDateResult.Transactions>) {
		// Inserting at the old size places the new rows where the footer row was, so the footer
		// shifts below them. Example: the placeholder plus 10 rows gives oldSize 11, and 5 new
		// items notify positions 11 through 15.
		val oldSize = transactions.size
		transactions.addAll(newTransactions)
		notifyItemRangeInserted(oldSize, newTransactions.size)
	}

	override fun getItemCount(): Int {
		// With the placeholder and 3 transactions the size is 4; loading or an error makes it 5,
		// and the last row is the footer.
		return if (isLoadingMore || hasError) transactions.size + 1 else transactions.size
	}

	/**
	 * Hash of the transaction at the position, used to track which items have been animated.
	 */
	override fun getItemId(position: Int): Long {
		// Objects.hash wraps the single transaction in an array, so the id is 31 plus the
		// transaction's own hashCode. Transactions that hash equally share an id, so only the
		// first of them is animated.
		val hash = Objects.hash(transactions[position])
		return hash.toLong()
	}

	override fun getItemViewType(position: Int): Int {
		//the header is the first item, a progress or retry item may follow the transactions.
		return when {
			position == 0 -> {
				if (threshold == previousThreshold) TYPE_HEADER else TYPE_THRESHOLD_HEADER
			}
			// The footer position equals transactions.size because the placeholder already
			// accounts for the header.
			position == transactions.size && isLoadingMore -> {
				TYPE_PROGRESS_ITEM
			}
			position == transactions.size && hasError -> {
				TYPE_RETRY_ITEM
			}
			else -> {
				TYPE_ITEM
			}
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is SuccessHeaderHolder) {
			holder.binding.let { binding ->
				binding.rewardsSuccessGiftStars.setImageBitmap(starsBitmap)
				binding.rewardsSuccessGiftImage.setImageBitmap(giftBitmap)
				binding.rewardsSuccessLine.setImageBitmap(lineBitmap)
				// The success header shows only the spendable amount, formatted in the currency
				// from settings.
				binding.rewardsSuccessBalanceValue.text = Utility.formatCurrency(SettingsController.getSettings().currencyCode(), spendable)

				binding.rewardsSuccessDateIcon.text = RalvirexIcons.Icon.aci_date.formattedName
				binding.rewardsSuccessAmountIcon.text = RalvirexIcons.Icon.aci_cash.formattedName
				binding.rewardsSuccessBalanceIcon.text = RalvirexIcons.Icon.aci_wallet.formattedName

				binding.rewardsSuccessDateIcon.setTextColor(SettingsController.getSettings().themeColor())
				binding.rewardsSuccessBalanceIcon.setTextColor(SettingsController.getSettings().themeColor())
				binding.rewardsSuccessAmountIcon.setTextColor(SettingsController.getSettings().themeColor())

				binding.rewardsSuccessFindOutHow.setOnClickListener(SuccessClickListener(holder))
			}
		} else if (holder is ThresholdHeaderHolder) {
			holder.binding.let { binding ->
				val balanceBg = ImageController.createRoundedGradient(0f)
				val radius = ApplicationInstance.getInstance().resources.getDimensionPixelSize(R.dimen.rewards_card_outer_radius).toFloat()
				// Only the fifth and sixth entries, one corner's x and y radii, are set, so the
				// spendable card gets a single rounded corner that matches the card's outer
				// radius.
				balanceBg.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, 0f, 0f)

				binding.rewardsThresholdGiftStars.setImageBitmap(starsBitmap)
				binding.rewardsThresholdGiftImage.setImageBitmap(giftBitmap)
				binding.rewardsThresholdLine.setImageBitmap(lineBitmap)
				var lineColor = SettingsController.getSettings().themeColor()
				binding.rewardsThresholdLine.background = ImageController.createRoundedGradient(0F)
				binding.rewardsThresholdSpendableCard.background = balanceBg
				binding.rewardsThresholdDateIcon.text = RalvirexIcons.Icon.aci_date.formattedName
				binding.rewardsThresholdBalanceIcon.text = RalvirexIcons.Icon.aci_wallet.formattedName
				binding.rewardsThresholdAmountIcon.text = RalvirexIcons.Icon.aci_cash.formattedName
				binding.rewardsThresholdDateIcon.setTextColor(lineColor)
				binding.rewardsThresholdBalanceIcon.setTextColor(lineColor)
				binding.rewardsThresholdAmountIcon.setTextColor(lineColor)

				binding.rewardsThresholdFindOutHow.setOnClickListener(ThresholdClickListener(holder))

				// The contrast of white against the theme colour decides the spendable text
				// colour. Below 1.5, for example with a very pale theme colour whose ratio to
				// white is close to 1, the text switches to dark so it stays readable.
				val whiteContrastRatio =
					ColorUtils.calculateContrast(ContextCompat.getColor(ApplicationInstance.getInstance(), R.color.white), lineColor)
				if (whiteContrastRatio < 1.5) {
					binding.rewardsThresholdSpendableTitle.setTextColor(ContextCompat.getColor(ApplicationInstance.getInstance(), R.color.darkText))
					binding.rewardsThresholdSpendableValue.setTextColor(ContextCompat.getColor(ApplicationInstance.getInstance(), R.color.darkText))
				} else {
					binding.rewardsThresholdSpendableTitle.setTextColor(ContextCompat.getColor(ApplicationInstance.getInstance(), R.color.white))
					binding.rewardsThresholdSpendableValue.setTextColor(ContextCompat.getColor(ApplicationInstance.getInstance(), R.color.white))
				}
				binding.rewardsThresholdSpendableValue.text = Utility.formatCurrency(SettingsController.getSettings().currencyCode(), spendable)

				if (showThresholdValues) {
					binding.rewardsThresholdBalanceValue.text = Utility.formatCurrency(SettingsController.getSettings().currencyCode(), balance)
					binding.rewardsThresholdValue.text = Utility.formatCurrency(SettingsController.getSettings().currencyCode(), threshold)
				} else {
					val format = Utility.createWholeNumberFormat()
					val balanceFormatted = format.format(balance)
					// A balance of exactly 1.0 picks the singular string; any other value,
					// including 0, picks the plural.
					var titleText =
						if (balance == 1.0) ApplicationInstance.getInstance().getString(R.string.reward_any_pt, balanceFormatted)
						else ApplicationInstance.getInstance().getString(R.string.reward_any_pts, balanceFormatted)
					var spannable = SpannableString(titleText)
					// The span assumes the string starts with the number followed by one separator
					// character, and sets everything after it in the light font at half size. The
					// length check keeps the span from starting past the end when the text is no
					// longer than the number. Example: a 3-character number in a 10-character text
					// styles indices 4 up to 10.
					if (balanceFormatted.length < titleText.length) {
						val typeface = Typeface.create(ResourcesCompat.getFont(ApplicationInstance.getInstance(), R.font.ralvirex_light), Typeface.NORMAL)
						spannable.setSpan(TypefaceSpan(typeface), balanceFormatted.length + 1, titleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
						spannable.setSpan(RelativeSizeSpan(0.5f), balanceFormatted.length + 1, titleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
					}
					binding.rewardsThresholdBalanceValue.text = spannable
					// A threshold of exactly 1.0 uses a string without a number argument; other
					// values insert the whole-number threshold.
					binding.rewardsThresholdValue.text =
						if (threshold == 1.0) ApplicationInstance.getInstance().getString(R.string.reward_one_pt) else ApplicationInstance.getInstance().getString(R.string.reward_any_pts, format.format(threshold))
				}
			}
		} else if (holder is TransactionHolder) {
			val transaction = transactions[position]
			holder.binding.let { binding ->
				binding.rewardsTransactionsDate.text = Utility.getShortDisplayDate(DateUtility.parseCalendar(transaction.serverTime))
				binding.rewardsTransactionsAmount.text = Utility.formatCurrency(SettingsController.getSettings().currencyCode(), transaction.amount ?: 0.0)
				binding.rewardsTransactionsBalance.text = Utility.formatCurrency(SettingsController.getSettings().currencyCode(), transaction.balance!!)

				//determine if the item should be animated.
				val id = getItemId(position)
				if (!animatedItemIds.contains(id)) {
					animatedItemIds.add(id)
					holder.itemView.startAnimation(AnimationUtils.loadAnimation(ApplicationInstance.getInstance(), R.anim.item_animation_fall_down))
				}
			}
		} else if (holder is ProgressHolder) {
			// The spinner and the fall-down animation run on every bind, unlike transaction rows,
			// which animate only once.
			holder.binding.progress.startSpin()
			holder.itemView.startAnimation(AnimationUtils.loadAnimation(ApplicationInstance.getInstance(), R.anim.item_animation_fall_down))
		} else if (holder is RetryHolder) {
			holder.binding.let { binding ->
				binding.rewardsRetryItemButton.let { but ->
					val icon: Drawable = ContextCompat.getDrawable(ApplicationInstance.getInstance(), R.drawable.ic_retry_arrows)!!
					val wrappedIcon: Drawable = DrawableCompat.wrap(icon)
					wrappedIcon.setTint(SettingsController.getSettings().themeColor())
					but.setCompoundDrawablesWithIntrinsicBounds(null, wrappedIcon, null, null)
					but.setTextColor(SettingsController.getSettings().themeColor())
					but.setOnClickListener(RetryClickListener(but, holder))
				}
				holder.itemView.startAnimation(AnimationUtils.loadAnimation(ApplicationInstance.getInstance(), R.anim.item_animation_scale_fade_in))
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val holder: RecyclerView.ViewHolder
		// Both header types share position 0; this branch inflates the layout that matches the
		// type chosen by getItemViewType.
		if (viewType == TYPE_HEADER || viewType == TYPE_THRESHOLD_HEADER) {
			if (viewType == TYPE_HEADER) {
				val view = LayoutInflater.from(parent.context).inflate(R.layout.rewards_success_header, parent, false)
				val binding: RewardsSuccessHeaderBinding = RewardsSuccessHeaderBinding.bind(view)
				holder = SuccessHeaderHolder(binding)
			} else {
				val view = LayoutInflater.from(parent.context).inflate(R.layout.rewards_threshold_header, parent, false)
				val binding: RewardsThresholdHeaderBinding = RewardsThresholdHeaderBinding.bind(view)
				holder = ThresholdHeaderHolder(binding)
			}
		} else if (viewType == TYPE_ITEM) {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.rewards_transactions_item, parent, false)
			val binding: RewardsTransactionsItemBinding = RewardsTransactionsItemBinding.bind(view)
			holder = TransactionHolder(binding)
		} else if (viewType != TYPE_PROGRESS_ITEM) {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.rewards_retry_item, parent, false)
			val binding: RewardsRetryItemBinding = RewardsRetryItemBinding.bind(view)
			holder = RetryHolder(binding)
		} else {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.rewards_progress_item, parent, false)
			val binding: RewardsProgressItemBinding = RewardsProgressItemBinding.bind(view)
			holder = ProgressHolder(binding)
		}
		return holder
	}

	/**
	 * The holders only keep the view binding; all data is applied in onBindViewHolder.
	 */
	internal inner class SuccessHeaderHolder(val binding: RewardsSuccessHeaderBinding) : RecyclerView.ViewHolder(binding.root)
	internal inner class ThresholdHeaderHolder(val binding: RewardsThresholdHeaderBinding) : RecyclerView.ViewHolder(binding.root)
	internal inner class TransactionHolder(val binding: RewardsTransactionsItemBinding) : RecyclerView.ViewHolder(binding.root)
	internal inner class RetryHolder(val binding: RewardsRetryItemBinding) : RecyclerView.ViewHolder(binding.root)
	/**
	 * Unlike the other holders, this one is not inner, so it holds no reference to the adapter.
	 */
	internal class ProgressHolder(val binding: RewardsProgressItemBinding) : RecyclerView.ViewHolder(binding.root)

	companion object {
		/**
		 * View type ids are returned by getItemViewType and switched on in onCreateViewHolder, so
		 * the values must stay distinct.
		 */
		private const val TYPE_HEADER = 0
		private const val TYPE_ITEM = 1

		// Progress at the bottom of the list
		private const val TYPE_PROGRESS_ITEM = 2
		private const val TYPE_RETRY_ITEM = 3
		private const val TYPE_THRESHOLD_HEADER = 4
	}
}
