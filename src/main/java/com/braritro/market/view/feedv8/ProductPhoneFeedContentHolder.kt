/*
 * Builds the form for writing a product review: three text fields (advantage, disadvantage,
 * summary), each with its own photo grid, plus a list of rating bars whose scores are kept in one
 * JSON object. Draft values come in from multiPart when the view is created: the texts, the
 * comma-joined picture lists and the rating JSON. They go back out through generateDraftCopy,
 * which prepareMultiFeed calls before the base-class preparation and before rewriting the picture
 * lists to compressed urls. onCreateContentView must run before anything else, since binding, the
 * three adapters and ratingDataJson are lateinit and are set there.
 */
package com.braritro.market.view.feedv8

import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost
import com.braritro.market.view.feedv8.multiSubmit.hostActivity
import com.braritro.market.view.feedv8.photo.PickPhotoAdapterV8
import android.content.Context
import android.content.Intent
import androidx.databinding.DataBindingUtil
import android.net.Uri
import androidx.recyclerview.widget.GridLayoutManager
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RatingBar

import com.braritro.market.R
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.SubmitProductContentBinding
import com.braritro.market.databinding.SubmitProductContentRatingBarBinding
import com.braritro.market.extend.insertBackKey
import com.braritro.market.extend.insertText
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.formatWithOneDigit
import com.braritro.market.util.UiUtils
import com.braritro.market.view.feed.CommentHelper
import com.braritro.market.view.product.ProductGlobalData
import com.braritro.market.view.product.RatingBarData
import com.braritro.market.widget.SimpleTextWatcher
import com.braritro.market.widget.emotion.BaseEmotion

import org.json.JSONObject

import rx.Observable
import rx.functions.Action0
import rx.functions.Action2

/** The pictures a strip starts with (a restored draft's). */
private var PickPhotoAdapterV8.initList: List<ImageUrl>
    get() = pickedImages
    set(value) = addImages(value)

/**
 * Review editor holder; it is also the click listener for the three add-photo views, through
 * binding.click.
 */
class ProductPhoneFeedContentHolder(activity: MultiSubmitHost) : BaseFeedContentHolder(activity), View.OnClickListener {

    // Used only to turn the averaged total score into a description text in
    // notifyTotalScoreChange.
    private val phoneTotalRatingData = RatingBarData("total", "总评分", "不推荐", "比较一般", "还可以", "建议购买", "买就对了")

    // Falls back to the advantage field until some field has gained focus.
    override fun getFocusEditorView(): View = focusEditText ?: binding.advantageEditText

    internal lateinit var binding: SubmitProductContentBinding

    // Set whenever a field gains focus and never cleared, so it keeps pointing at the last focused
    // field; the emotion, delete and pick callbacks write into it.
    private var focusEditText: EditText? = null

    private lateinit var advantageAdapter: PickPhotoAdapterV8
    private lateinit var disAdvantageAdapter: PickPhotoAdapterV8
    private lateinit var summaryAdapter: PickPhotoAdapterV8

    // Rating rows shown in the list; their keys are the only ones kept in the saved JSON, and each
    // must have a positive score for checkSubmittable to pass.
    private var ratingBarDataList = ProductGlobalData.getRatingDataList("1")

    // Maps a rating key to an integer score that is twice the star count. The same instance is
    // handed to RatingBarAdapter, so a rating change writes straight into it.
    private lateinit var ratingDataJson: JSONObject

    // Inflates the form, restores ratings, then photos, then texts from the draft in multiPart,
    // and applies uiConfig before returning the root view.
    override fun onCreateContentView(inflater: LayoutInflater): View {
        val context = activity.hostActivity
        binding = DataBindingUtil.inflate(inflater, R.layout.submit_product_content, null, false, ContextBindingComponent(context))
        binding.uiConfig = uiConfig
        binding.click = this

        // A missing or malformed rating draft falls back to an empty object, so every row reads as
        // 0 through optInt.
        ratingDataJson = try {
            JSONObject(multiPart.ratingJsonData())
        } catch (e: Exception) {
            JSONObject()
        }
        binding.linearAdapterView.adapter = RatingBarAdapter(activity.hostActivity, ratingBarDataList, ratingDataJson)
        // Shows the total for the restored ratings before the user touches any bar.
        notifyTotalScoreChange()

        initPhotoViewsAndAdapters()
        initEditTexts()

        fillRelativeViewIfNeed()

        // Applies the uiConfig and click bindings now, rather than on the next frame.
        binding.executePendingBindings()

        return binding.root
    }

    // Creates one photo strip per text field, wires its show/hide and pick callbacks, seeds it
    // from the draft's picture list and attaches it to its grid.
    private fun initPhotoViewsAndAdapters() {
        advantageAdapter = PickPhotoAdapterV8(activity.hostActivity)
        disAdvantageAdapter = PickPhotoAdapterV8(activity.hostActivity)
        summaryAdapter = PickPhotoAdapterV8(activity.hostActivity)

        // An empty strip hides its grid and shows the add-photo view; one or more pictures
        // reverses that. The other two listeners do the same for their own strips.
        val onPhotoCountChangeListener = Action0 {
            when {
                advantageAdapter.pickedImages.isEmpty() -> {
                    binding.advantageRecyclerView.visibility = View.GONE
                    binding.advantageAddPhotoView.visibility = View.VISIBLE
                }
                else -> {
                    binding.advantageRecyclerView.visibility = View.VISIBLE
                    binding.advantageAddPhotoView.visibility = View.GONE
                }
            }
        }

        val disAdvantagePhotoCountChangeListener = Action0 {
            when {
                disAdvantageAdapter.pickedImages.isEmpty() -> {
                    binding.disadvantageRecyclerView.visibility = View.GONE
                    binding.disadvantageAddPhotoView.visibility = View.VISIBLE
                }
                else -> {
                    binding.disadvantageRecyclerView.visibility = View.VISIBLE
                    binding.disadvantageAddPhotoView.visibility = View.GONE
                }
            }
        }

        val summaryPhotoCountChangeListener = Action0 {
            when {
                summaryAdapter.pickedImages.isEmpty() -> {
                    binding.summaryRecyclerView.visibility = View.GONE
                    binding.summaryAddPhotoView.visibility = View.VISIBLE
                }
                else -> {
                    binding.summaryRecyclerView.visibility = View.VISIBLE
                    binding.summaryAddPhotoView.visibility = View.GONE
                }
            }
        }

        advantageAdapter.photoCountChangedListener = (onPhotoCountChangeListener)
        disAdvantageAdapter.photoCountChangedListener = (disAdvantagePhotoCountChangeListener)
        summaryAdapter.photoCountChangedListener = (summaryPhotoCountChangeListener)

        // The pick tile inside a strip clicks that strip's add-photo view, so both routes reach
        // onClick and the same picker request.
        val onPickClickListener = Action2<Int, List<String>> { _, _ -> binding.advantageAddPhotoView.performClick() }
        val summaryOnPickCLickListener = Action2<Int, List<String>> { _, _ -> binding.summaryAddPhotoView.performClick() }
        val disAdvantageOnPickCLickListener = Action2<Int, List<String>> { _, _ -> binding.disadvantageAddPhotoView.performClick() }

        advantageAdapter.setPickPhotoClickListener(onPickClickListener)
        disAdvantageAdapter.setPickPhotoClickListener(disAdvantageOnPickCLickListener)
        summaryAdapter.setPickPhotoClickListener(summaryOnPickCLickListener)

        for (adapter in arrayOf(advantageAdapter, disAdvantageAdapter, summaryAdapter)) {
            adapter.setEditMode(true)
            adapter.maxPickCount = uiConfig.maxPickPhotoCount()
        }

        // The draft stores pictures as a comma-joined string; blank pieces are dropped, so "a,,b"
        // gives [a, b] and "" gives an empty list. Each path is used as both the source and the
        // compressed url.
        advantageAdapter.initList = multiPart.commentGoodPic()
                .split(",")
                .filter { it.isNotBlank() }
                .map({ ImageUrl.create(it, it) })

        disAdvantageAdapter.initList = multiPart.commentBadPic()
                .split(",")
                .filter { it.isNotBlank() }
                .map({ ImageUrl.create(it, it) })

        summaryAdapter.initList = multiPart.commentGeneralPic()
                .split(",")
                .filter { it.isNotBlank() }
                .map({ ImageUrl.create(it, it) })

        // Three columns; nested scrolling is off so the grid moves with the outer page instead of
        // scrolling on its own.
        binding.advantageRecyclerView.run {
            adapter = advantageAdapter
            layoutManager = GridLayoutManager(activity.hostActivity, 3)
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        binding.disadvantageRecyclerView.run {
            adapter = disAdvantageAdapter
            layoutManager = GridLayoutManager(activity.hostActivity, 3)
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        binding.summaryRecyclerView.run {
            adapter = summaryAdapter
            layoutManager = GridLayoutManager(activity.hostActivity, 3)
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    // Gives each field the emotion, mention and fast-delete handling, then fills it from the
    // draft.
    private fun initEditTexts() {
        arrayOf(binding.disadvantageEditText, binding.advantageEditText, binding.summaryEditText).forEach { editText ->
            editText.addTextChangedListener(CommentHelper.EmotionTextModifier())
            editText.setOnKeyListener(CommentHelper.FastDeleteAtUserKeyListener())
            editText.addTextChangedListener(CommentHelper.OnTextInputListener("@") { showMentionPicker() })
            editText.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    // Any text change re-evaluates whether the form can be submitted.
                    refreshSubmitState()
                }
            })
            // Records the focused field and, the first time any field gains focus while menu items
            // are off, turns them on through a rebuilt FeedUIConfig.
            editText.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    focusEditText = v as? EditText
                }

                val config = uiConfig
                if (!config.isMenuItemEnabled && hasFocus) {
                    setUiConfig(FeedUIConfig
                            .builder(config)
                            .isMenuItemEnabled(true)
                            .build())
                }
            }
        }

        // The text is set after the watchers are attached, so restored text passes through them as
        // well, including refreshSubmitState.
        binding.disadvantageEditText.setText(multiPart.commentBad())
        binding.advantageEditText.setText(multiPart.commentGood())
        binding.summaryEditText.setText(multiPart.commentGeneral())
    }

    // Re-applies the new uiConfig to the binding and refreshes the relative view.
    override fun notifyUIChange() {
        super.notifyUIChange()

        binding.uiConfig = uiConfig
        binding.executePendingBindings()

        fillRelativeViewIfNeed()
    }

    private fun fillRelativeViewIfNeed() {
        ArticleLayoutHelper.setupRelativeView(binding.relativeView, uiConfig)
    }

    // Deletes backwards in the last focused field; does nothing if no field has had focus.
    override fun onDeleteButtonClick() {
        super.onDeleteButtonClick()
        focusEditText?.insertBackKey()
    }

    override fun onEmotionClick(emotions: BaseEmotion) {
        super.onEmotionClick(emotions)
        val string = emotions.realText
        focusEditText?.insertText(string)
    }

    // The topic, mention and app results are all inserted into the last focused field.
    override fun onPickTopicIntent(data: Intent) {
        super.onPickTopicIntent(data)
        focusEditText?.let { CommentHelper.processTopicResult(data, it) }
    }

    override fun onPickAtIntent(data: Intent) {
        super.onPickAtIntent(data)
        focusEditText?.let { CommentHelper.processAtUserResult(data, it) }
    }

    override fun onPickAppIntent(data: Intent) {
        super.onPickAppIntent(data)
        focusEditText?.let { CommentHelper.processAddAppResult(data, it) }
    }

    // Pictures chosen through the base-class picker always go to the advantage strip.
    override fun onPickImageListChange(pathList: List<String>) {
        super.onPickImageListChange(pathList)
        advantageAdapter.onImagesPicked(pathList.map { ImageUrl.create(it, it) })
        refreshSubmitState()
    }

    override fun onRequestPickImage() {
        super.onRequestPickImage()
        advantageAdapter.pickImages()
    }

    override fun onSubmitButtonClick() {
        startSubmitFeed()
    }

    // Snapshots the current texts, picture strips and ratings into a new FeedMultiPart built on
    // top of multiPart.
    override fun generateDraftCopy(): FeedMultiPart {
        val builder = FeedMultiPart.builder(multiPart)
                .commentBad(binding.disadvantageEditText.text.toString().trim())
                .commentGood(binding.advantageEditText.text.toString().trim())
                .commentGeneral(binding.summaryEditText.text.toString().trim())

        // Images that already have a compressed version, keyed by their source url
        val oldSourceList = multiPart
                .imageUriList().filter { it.sourceUrl != it.compressedUrl }
                .associateBy { it.sourceUrl }

        // The set keeps first-seen order and drops an image that sits in more than one strip, as
        // ImageUrl equality decides. Each image whose source already had a compressed version is
        // then swapped for that earlier entry; for example, an old (a, a_c) replaces a newly
        // picked (a, a).
        val newUriList = LinkedHashSet<ImageUrl>().apply {
            addAll(advantageAdapter.pickedImages)
            addAll(disAdvantageAdapter.pickedImages)
            addAll(summaryAdapter.pickedImages)
        }.map {
            when {
                oldSourceList.containsKey(it.sourceUrl) -> oldSourceList[it.sourceUrl]!!
                else -> it
            }
        }

        builder.imageUriList(newUriList)

        // Each strip is saved as its comma-joined source urls, the form that
        // initPhotoViewsAndAdapters splits back when the draft is restored.
        val advantage = advantageAdapter.pickedImages.map({ it.sourceUrl }).joinToString(",")
        val disadvantage = disAdvantageAdapter.pickedImages.map({ it.sourceUrl }).joinToString(",")
        val summary = summaryAdapter.pickedImages.map({ it.sourceUrl }).joinToString(",")

        builder.commentGoodPic(advantage)
        builder.commentBadPic(disadvantage)
        builder.commentGeneralPic(summary)

        // Keys are taken from the current rating rows, so a stored score for a row that is no
        // longer listed is not kept.
        val validKeys = ratingBarDataList.map { it.key }

        // Drop ratings whose keys are not in the current rating list
        val notValidKeys = ArrayList<String>()
        // Keys are collected first and removed afterwards, because removing inside the keys() loop
        // would change the map being iterated. This also changes ratingDataJson itself, so the
        // adapter sees the removal.
        ratingDataJson.keys().forEach { if (it !in validKeys) notValidKeys.add(it) }
        notValidKeys.forEach { ratingDataJson.remove(it) }

        builder.ratingJsonData(ratingDataJson.toString())

        return builder.build()
    }

    // Saves the current form into multiPart first, so the base-class preparation works on what the
    // user sees, then rewrites the result's picture lists.
    override fun prepareMultiFeed(): Observable<FeedMultiPart> {
        updateMultiPart(generateDraftCopy())
        return super.prepareMultiFeed().map {
            val multiPart = it
            // Replace source paths in the picture lists with their compressed urls
            val sourceCompressedMap = multiPart.imageUriList().associateBy { it.sourceUrl }
            val commentGoodPics = multiPart.commentGoodPic()
                    .split(",")
                    .filter { it.isNotBlank() }
                    .map { if (sourceCompressedMap.containsKey(it)) sourceCompressedMap[it]!!.compressedUrl else it }
                    .joinToString(",")
            val commentBadPics = multiPart.commentBadPic()
                    .split(",")
                    .filter { it.isNotBlank() }
                    .map { if (sourceCompressedMap.containsKey(it)) sourceCompressedMap[it]!!.compressedUrl else it }
                    .joinToString(",")
            val commentGeneralPics = multiPart.commentGeneralPic()
                    .split(",")
                    .filter { it.isNotBlank() }
                    .map { if (sourceCompressedMap.containsKey(it)) sourceCompressedMap[it]!!.compressedUrl else it }
                    .joinToString(",")

            // pic is set to empty, and the three rewritten comment picture lists are put in.
            val newMultiPart = FeedMultiPart.builder(multiPart)
                    .pic("")
                    .commentGoodPic(commentGoodPics)
                    .commentBadPic(commentBadPics)
                    .commentGeneralPic(commentGeneralPics)
                    .build()
            // Stores the rewritten part so that multiPart matches what is emitted.
            updateMultiPart(newMultiPart)
            newMultiPart
        }
    }

    // Every listed rating needs a score above 0 (a missing key reads as 0), and all three texts
    // must be non-blank; pictures are not required.
    override fun checkSubmittable(): Boolean {
        val notValid = ratingBarDataList.map { ratingDataJson.optInt(it.key) }.filter { it <= 0 }
        val notTextValid = binding.advantageEditText.text.isNullOrBlank() ||
                binding.disadvantageEditText.text.isNullOrBlank() ||
                binding.summaryEditText.text.isNullOrBlank()
        return notValid.isEmpty() && !notTextValid
    }

    // Each add-photo view opens the picker seeded with its strip's current paths and closes the
    // keyboard. The request code tells onActivityResult which strip gets the result.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.advantage_add_photo_view -> {
                val activity = fragment
                val uriList = advantageAdapter.pickedImages.map({ Uri.parse(it.sourceUrl).path })
                ActionManager.startPhotoPickerActivity(activity, 9, uriList, PICK_PHOTO_FOR_ADVANTAGE)
                UiUtils.closeKeyboard(getFocusEditorView())
            }

            R.id.disadvantage_add_photo_view -> {
                val activity = fragment
                val uriList = disAdvantageAdapter.pickedImages.map({ Uri.parse(it.sourceUrl).path })
                ActionManager.startPhotoPickerActivity(activity, 9, uriList, PICK_PHOTO_FOR_DISADVANTAGE)
                UiUtils.closeKeyboard(getFocusEditorView())
            }

            R.id.summary_add_photo_view -> {
                val activity = fragment
                val uriList = summaryAdapter.pickedImages.map({ Uri.parse(it.sourceUrl).path })
                ActionManager.startPhotoPickerActivity(activity, 9, uriList, PICK_PHOTO_FOR_SUMMARY)
                UiUtils.closeKeyboard(getFocusEditorView())
            }
        }
    }

    // Sends the picked paths to the strip that matches the request code; a result with no path
    // list gives an empty list rather than failing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PICK_PHOTO_FOR_ADVANTAGE -> {
                val pathList = data.getStringArrayListExtra("PICKED_PHOTO_PATHS")
                advantageAdapter.onImagesPicked(pathList.orEmpty().map { ImageUrl.create(it, it) })
                refreshSubmitState()
            }
            PICK_PHOTO_FOR_DISADVANTAGE -> {
                val pathList = data.getStringArrayListExtra("PICKED_PHOTO_PATHS")
                disAdvantageAdapter.onImagesPicked(pathList.orEmpty().map { ImageUrl.create(it, it) })
                refreshSubmitState()
            }
            PICK_PHOTO_FOR_SUMMARY -> {
                val pathList = data.getStringArrayListExtra("PICKED_PHOTO_PATHS")
                summaryAdapter.onImagesPicked(pathList.orEmpty().map { ImageUrl.create(it, it) })
                refreshSubmitState()
            }
        }
    }

    // Averages only the rows scored above 0; scores 8, 6 and 0 give (8 + 6) / 2 = 7. With nothing
    // scored the total is 0, shown as "0"; any other total is formatted with formatWithOneDigit.
    fun notifyTotalScoreChange() {
        val notValid = ratingBarDataList.map { ratingDataJson.optInt(it.key) }.filter { it > 0 }
        val totalScore = if (notValid.isEmpty()) 0f else notValid.sum().toFloat() / notValid.size
        binding.totalScoreDescriptionView.text = phoneTotalRatingData.getPointText(totalScore)
        val totalScoreNumber = if (totalScore == 0f) "0" else totalScore.formatWithOneDigit()
        binding.totalScoreView.text = "总评分：${totalScoreNumber}分"
    }

    // Request codes that route a photo-picker result back to its strip.
    companion object {
        const val PICK_PHOTO_FOR_SUMMARY = 2353
        const val PICK_PHOTO_FOR_DISADVANTAGE = 2354
        const val PICK_PHOTO_FOR_ADVANTAGE = 2355
    }

    // Builds rating rows from its own layout, so the resource id passed to ArrayAdapter is 0.
    // jsonObject is the holder's ratingDataJson.
    inner class RatingBarAdapter(context: Context, list: MutableList<RatingBarData>, val jsonObject: JSONObject) : ArrayAdapter<RatingBarData>(context, 0, list) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is rebound rather than inflated again.
            val binding: SubmitProductContentRatingBarBinding = if (convertView != null) {
                DataBindingUtil.bind(convertView)!!
            } else {
                DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.submit_product_content_rating_bar, parent, false)
            }

            val data = getItem(position)!!

            binding.ratingTextView.text = data.name
            // Stored scores are twice the star count, so a stored 7 shows 3.5 stars and its point
            // text uses 7.
            binding.ratingBar.rating = jsonObject.optInt(data.key) / 2f
            binding.ratingScoreView.text = data.getPointText(jsonObject.optInt(data.key))

            // The listener is replaced on every bind, so a recycled row writes to the key of the
            // item it now shows.
            binding.ratingBar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
                override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                    // Stars become an integer score, 3.5 → 7 (toInt truncates). The score is
                    // written into the shared JSON, and then the total is recomputed.
                    val point = (rating * 2).toInt()
                    binding.ratingScoreView.text = data.getPointText(point)
                    jsonObject.put(data.key, point)
                    notifyTotalScoreChange()
                }
            }

            return binding.root
        }

    }
}
