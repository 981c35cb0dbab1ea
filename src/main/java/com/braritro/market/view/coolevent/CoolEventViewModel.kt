/*
 * Holds the state of one event page as LiveData. loadEvent fetches an Event and sets it on event,
 * and the observer added in init then runs bindEvent. bindEvent derives the title, the sign-up
 * count text, the action and stage texts and the colours from stageStatus and the prize and join
 * fields. The other getters read event or those derived values, so they follow the last bound
 * event, and the has helpers and list getters give false or an empty list before one arrives.
 * obtain and of return one instance per activity.
 */
package com.braritro.market.view.coolevent

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Event
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.HolderItem
import com.braritro.market.util.DateUtils2
import com.braritro.market.util.RxSchedulers
import com.braritro.market.widget.ToastUtils2
import rx.functions.Action1

class CoolEventViewModel : ViewModel() {
    /**
     * The action button's label; getHasPrizeStatus and the colour choice in bindEvent compare it
     * with literal strings, so those strings must change together with the ones bindEvent sets.
     */
    val actionText: MutableLiveData<String?> = MutableLiveData<String?>()

    val backgroundColor: MutableLiveData<Int?> = MutableLiveData<Int?>()

    val textColor: MutableLiveData<Int?> = MutableLiveData<Int?>()

    val event: MutableLiveData<Event?> = MutableLiveData<Event?>()

    /**
     * The stage-1 label, written and read back only inside bindEvent.
     */
    private val joinStatusText: MutableLiveData<String?> = MutableLiveData<String?>()

    val regInfo: MutableLiveData<String?> = MutableLiveData<String?>()
    /**
     * Starts true; bindEvent and the load error both set it to false.
     */
    val shouldShowLoading: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(true)
    val stageText: MutableLiveData<String?> = MutableLiveData<String?>()

    /** The event's name, as the event rows show it. */
    val title: MutableLiveData<String?> = MutableLiveData<String?>()

    /** Whether the event shown is the one last loaded (a page reloads it when it comes back). */
    val isDataFresh: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(true)

    /** The count of sign-ups that the page's toolbar shows. */
    val scoreText: MutableLiveData<String?> get() = regInfo

    /** The stage, under the event's name in its row. */
    fun getSubtitle(): MutableLiveData<String?> = stageText

    fun getTimeText(): String = getSignUpTimeText()

    /** The sign-up time is shown while sign-ups are open or about to open. */
    fun isTimeVisible(): Boolean = event.value?.stageStatus in 0..1 && event.value?.signUpStart != null

    /** The header's subtitle: the event's stage. */
    fun getHeaderSubtitle(): MutableLiveData<String?> = stageText

    /** The header title's background, in the colour of the stage (none before an event is bound). */
    fun getTitleBackground(): Drawable? = if (backgroundColor.value == null) null else getBackgroundDrawable()

    fun hasPic(): Boolean = hasPics()

    /** Whether the event leads anywhere (sign-up or its list of who was picked). */
    fun hasLinks(): Boolean = !event.value?.actionUrl.isNullOrEmpty() || !event.value?.prizeUserUrl.isNullOrEmpty()

    /**
     * Actions show only when a link exists and the label is one of the four active ones.
     */
    fun showActions(): Boolean = hasLinks() && canSignUp()

    /** The goods and sponsor sections show when the event has them. */
    fun showBottomSectionOne(): Boolean = hasGoods() || hasSponsorUser()

    fun showBottomSectionThree(): Boolean = hasSponsorPrize()

    /** Whether the action button does something now (sign up, or see who was picked). */
    fun canSignUp(): Boolean = getHasPrizeStatus()


    init {
        // Every value set on event runs bindEvent, which needs a non-null Event, so only non-null
        // values may be set.
        this.event.observeForever { bindEvent(it!!) }
    }

    fun getBackgroundDrawable(): Drawable {
        // Requires backgroundColor to be set, that is, bindEvent must have run; getTitleBackground
        // checks for this first.
        return ColorDrawable(this.backgroundColor.getValue()!!)
    }

    fun getHasPrizeStatus(): Boolean {
        // True for the sign-up label and for the three view-the-list labels; for example the
        // waiting-for-review, not-published or ended labels give false.
        return when (this.actionText.getValue()) {
            "抱歉您未被选中，查看众测名单", "查看众测名单", "立即报名", "恭喜您被选中，查看众测名单" -> true
            else -> false
        }
    }

    fun getGoodsList(): List<FeedGoods> {
        val list: MutableList<FeedGoods> = ArrayList<FeedGoods>()
        if (event.getValue()?.goods != null) {
            // The list holds at most one item, the event's single goods entry.
            list.add(event.getValue()?.goods!!)
        }
        return list
    }

    fun hasContent(): Boolean {
        val content = event.getValue()?.content
        if (content != null && !content.isEmpty()) {
            return true
        }
        return false
    }

    fun hasDescription(): Boolean {
        val description = event.getValue()?.description
        if (description != null && !description.isEmpty()) {
            return true
        }
        return false
    }

    fun hasGoods(): Boolean = event.getValue()?.goods != null

    fun hasPics(): Boolean {
        val picArr = event.getValue()?.picArr
        if (picArr != null && !picArr.isEmpty()) {
            return true
        }
        return false
    }

    fun hasRegNum(): Boolean {
        val regNum = event.getValue()?.regNum
        // Null or 0 sign-ups count as none.
        return regNum != null && regNum > 0
    }

    fun hasSponsorPrize(): Boolean {
        val sponsorPrize = event.getValue()?.sponsorPrize
        if (sponsorPrize != null && !sponsorPrize.isEmpty()) {
            return true
        }
        return false
    }

    fun hasSponsorUser(): Boolean {
        val sponsorUser = event.getValue()?.sponsorUser
        if (sponsorUser != null && !sponsorUser.isEmpty()) {
            return true
        }
        return false
    }

    fun getPicItems(): List<HolderItem> {
        val picArr: List<String>? = event.getValue()?.picArr
        val list: MutableList<HolderItem> = ArrayList<HolderItem>()
        if (picArr != null) {
            val picIterator: Iterator<String> = picArr.iterator()
            while (picIterator.hasNext()) {
                // Each picture string becomes one "pic" entity, in the order of picArr.
                list.add(HolderItem.newBuilder().entityType("pic").string(picIterator.next()).build())
            }
        }
        return list
    }

    fun getSignUpTimeText(): String {
        val value: Event? = event.getValue()
        // Missing start or end dates are passed to formatDate as null.
        return "报名时间：" + DateUtils2.formatDate(value?.signUpStart, "yyyy-MM-dd") + " 至 " + DateUtils2.formatDate(
            value?.signUpEnd, "yyyy-MM-dd"
        )
    }

    fun bindEvent(it: Event) {
        var info: String? = ""
        // 12 sign-ups give "已有 12 人报名", none gives "还没人报名".
        run {
            var regNum: Int = it.regNum

            if (regNum > 0) {
                info = "已有 " + it.regNum + " 人报名"
            } else {
                info = "还没人报名"
            }
        }
        this.title.setValue(it.title)
        this.shouldShowLoading.setValue(false)
        this.isDataFresh.setValue(true)
        this.regInfo.setValue(info)
        // An isJoinStatus of 0 gives the sign-up label, and any other value the waiting-for-review
        // label.
        this.joinStatusText.setValue(if (it.isJoinStatus == 0) "立即报名" else "报名成功，等待审核中")
        // Used only for stage 2. With a published prize list: isPrize 1 gives the selected label,
        // joined with isPrize 0 the not-selected label, otherwise the plain view-list label;
        // without a list, the not-published label.
        var actionText: String? = if (!it.prizeUser.isNullOrEmpty()) {
            if (it.isPrize == 1) {
                "恭喜您被选中，查看众测名单"
            } else if (it.isJoinStatus == 1 && it.isPrize == 0) {
                "抱歉您未被选中，查看众测名单"
            } else {
                "查看众测名单"
            }
        } else {
            "暂未公布众测名单"
        }
        this.actionText.setValue(
            when (it.stageStatus) {
                0 -> "报名未开始"
                // Relies on joinStatusText having been set above in this call; for example stage 1
                // with isJoinStatus 0 gives the sign-up label.
                1 -> joinStatusText.getValue()
                2 -> actionText
                3 -> "活动已结束"
                else -> "报名未开始"
            }
        )
        this.stageText.setValue(
            when (it.stageStatus) {
                0 -> "报名未开始"
                1 -> "报名中"
                2 -> "活动进行中"
                3 -> "活动已结束"
                else -> "活动已结束"
            }
        )
        // -4342339 is the grey #FFBDBDBD used for inactive states
        var color: Int = -4342339
        // Only the three view-the-list labels make color primary, so stage 2 with no published
        // list stays grey.
        val currentAction: String? = this.actionText.getValue()
        if (currentAction == "恭喜您被选中，查看众测名单" || currentAction == "查看众测名单" ||
            currentAction == "抱歉您未被选中，查看众测名单"
        ) {
            color = ThemeManager.getInstance().getPrimaryColor()
        }
        var joinStageColor: Int = -4342339
        // joinStageColor is grey only while the registration awaits review. It is used for stage 1
        // and unknown stages.
        if (!(this.actionText.getValue() != null && "报名成功，等待审核中" == this.actionText.getValue())) {
            joinStageColor = ThemeManager.getInstance().getPrimaryColor()
        }
        // Stage 0 is grey throughout, stage 2 uses color for its background, stage 3 is red
        // throughout, and stage 1 or unknown use joinStageColor; for example stage 1 after joining
        // gives a grey background with primary text.
        when (it.stageStatus) {
            0 -> {
                this.backgroundColor.setValue(-4342339)
                this.textColor.setValue(-4342339)
            }
            2 -> {
                this.backgroundColor.setValue(color)
                this.textColor.setValue(ThemeManager.getInstance().getPrimaryColor())
            }
            3 -> {
                this.backgroundColor.setValue(Color.parseColor("#F44336"))
                this.textColor.setValue(Color.parseColor("#F44336"))
            }
            else -> {
                this.backgroundColor.setValue(joinStageColor)
                this.textColor.setValue(ThemeManager.getInstance().getPrimaryColor())
            }
        }
    }

    fun loadEvent(id: String) {
        // The result is set on the main thread, which runs bindEvent; on error only the loading
        // state is cleared and a toast shows with the app context.
        ApiManager.getInstance().getEvent(id).observeOn(RxSchedulers.mainThread())
            .subscribe(
                Action1<Event?> { result: Event? ->
                    event.setValue(
                        result
                    )
                },
                Action1<Throwable> { throwable: Throwable ->
                    shouldShowLoading.setValue(false)
                    ToastUtils2.showError(ThemeManager.getAppContext(), throwable)
                }
            )
    }

    companion object {
        /**
         * Same as of.
         */
        fun obtain(activity: AppCompatActivity): CoolEventViewModel = of(activity)

        fun of(activity: AppCompatActivity): CoolEventViewModel {
            // Scoped to the activity, so callers using the same activity share one instance and
            // its loaded event.
            return ViewModelProvider(activity).get<CoolEventViewModel>(CoolEventViewModel::class.java)
        }
    }
}
