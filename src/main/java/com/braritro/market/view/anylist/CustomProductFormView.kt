/*
 * Builds a form with a logo slot, a name field, a description field and a horizontal image list,
 * and reports user actions through three callback properties the host assigns. The host supplies
 * the logo through logoUrl and images through setImageUrls or appendImageUrls. The list handed to
 * the adapter is changed in place, and each change is followed by notifyDataSetChanged. Every edit
 * of the name field recomputes binding.setChecked. Clicking titleText passes the trimmed name and
 * the raw description to onComplete only when the name is not blank.
 */
package com.braritro.market.view.anylist

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ViewCustomProductFormBinding
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.model.ImageUrl

/**
 * 自定义产品表单视图。
 * 包含 logo 选择、产品名称输入、产品介绍输入以及图片列表。
 */
class CustomProductFormView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called when imageContainer is clicked; the view picks nothing itself, so a logo appears only
     * once logoUrl is assigned.
     */
    var onPickLogo: (() -> Unit)? = null
    /**
     * Called from the adapter's first callback.
     */
    var onPickImage: (() -> Unit)? = null
    /**
     * Receives the trimmed name and the untrimmed description.
     */
    var onComplete: ((String, String) -> Unit)? = null

    /**
     * Inflated with attachToParent true, so the layout becomes this view's child during
     * construction.
     */
    private val binding = ViewCustomProductFormBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Getters hand out copies; only setImageUrls, appendImageUrls and the adapter's delete
     * callback change it.
     */
    private val imageUrls = mutableListOf<ImageUrl>()
    private lateinit var imageAdapter: ProductFormImageAdapter
    private var nameEditable: Boolean = true

    /**
     * 自定义产品的 Logo。
     */
    var logoUrl: ImageUrl? = null
        set(value) {
            field = value
            if (value != null) {
                // Prefers a non-blank compressedUrl; for example, compressedUrl "" or null falls
                // back to sourceUrl.
                val targetUrl = value.compressedUrl?.takeIf { it.isNotBlank() } ?: value.sourceUrl
                ImageLoader.with(context).load(targetUrl)
                    .placeholder(R.drawable.placeholder_product_image)
                    .into(binding.thirdImage)
                // With a logo, thirdImage and secondImage show and firstImage hides; null reverses
                // this, and clicking secondImage sets null.
                binding.thirdImage.visibility = View.VISIBLE
                binding.firstImage.visibility = View.GONE
                binding.secondImage.visibility = View.VISIBLE
            } else {
                binding.thirdImage.visibility = View.GONE
                binding.firstImage.visibility = View.VISIBLE
                binding.secondImage.visibility = View.GONE
            }
        }

    /**
     * Runs after binding and imageUrls are initialised, because initialisers run in declaration
     * order; logoUrl's initial null does not run its setter.
     */
    init {
        initViews()
    }

    private fun initViews() {
        binding.setText("添加自定义产品")
        binding.setChecked(false)

        binding.secondEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitEnabled()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.titleText.setOnClickListener {
            val name = binding.secondEditText.text.toString().trim()
            // A blank name is ignored without feedback.
            if (!name.isBlank()) {
                val description = binding.descriptionEditText.text.toString()
                onComplete?.invoke(name, description)
            }
        }

        binding.imageContainer.setOnClickListener { 
            onPickLogo?.invoke()
        }

        binding.secondImage.setOnClickListener {
            logoUrl = null
        }

        setupDescriptionTouch()
        setupFocusListeners()
        setupImageList()

        binding.descriptionEditText.isCursorVisible = true

        // Pads the bottom by the keyboard height, for example 800 px while the keyboard is open
        // and 0 when it is closed, and consumes the insets so children do not receive them.
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, ime.bottom)
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun setupDescriptionTouch() {
        val descriptionEdit = binding.descriptionEditText
        // While focused and the text can scroll either way, ancestors are told not to intercept
        // the drag so it scrolls the text; the request is released on up or cancel.
        descriptionEdit.setOnTouchListener { v, event ->
            if (v.hasFocus()) {
                val canScrollVertically = descriptionEdit.canScrollVertically(1) || 
                                          descriptionEdit.canScrollVertically(-1)
                if (canScrollVertically) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                            v.parent.requestDisallowInterceptTouchEvent(true)
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            v.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
            // Returning false lets the field still handle the touch normally.
            false
        }
    }

    private fun setupFocusListeners() {
        val scrollView = binding.contentScrollView
        binding.secondEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Posted so the scroll runs after the current focus change is processed.
                scrollView.post { scrollView.smoothScrollTo(0, 0) }
            }
        }
        binding.descriptionEditText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.descriptionEditText.isCursorVisible = true
                scrollView.post { scrollToView(scrollView, v) }
            }
        }
    }

    private fun scrollToView(scrollView: NestedScrollView, v: View) {
        // Leaves 100 px above the field; for example, a top of 640 scrolls to 540.
        scrollView.smoothScrollTo(0, v.top - 100)
    }

    private fun setupImageList() {
        imageAdapter = ProductFormImageAdapter(
            imageUrls,
            { onPickImage?.invoke() },
            { position -> 
                if (position in 0 until imageUrls.size) {
                    imageUrls.removeAt(position)
                    imageAdapter.notifyDataSetChanged()
                }
            }
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = imageAdapter
    }

    private fun updateSubmitEnabled() {
        val name = binding.secondEditText.text.toString().trim()
        // Same trim-then-check rule as the titleText click.
        binding.setChecked(name.isNotBlank())
    }

    fun getImageUrls(): List<ImageUrl> = imageUrls.toList()
    /**
     * Trimmed, unlike the description below.
     */
    fun getProductName(): String = binding.secondEditText.text.toString().trim()
    fun getProductDescription(): String = binding.descriptionEditText.text.toString()

    /**
     * Replaces the whole list; relies on imageAdapter, which is set during construction.
     */
    fun setImageUrls(imageUrls: List<ImageUrl>) {
        this.imageUrls.clear()
        this.imageUrls.addAll(imageUrls)
        imageAdapter.notifyDataSetChanged()
    }

    fun setInitialDescription(description: String) {
        binding.descriptionEditText.setText(description)
    }

    fun setInitialName(name: String) {
        binding.secondEditText.setText(name)
        updateSubmitEnabled()
    }

    fun setNameEditable(editable: Boolean) {
        nameEditable = editable
        // Disabling also removes focusability, so the field cannot gain focus by touch or by key.
        binding.secondEditText.isEnabled = editable
        binding.secondEditText.isFocusable = editable
        binding.secondEditText.isFocusableInTouchMode = editable
        
        val textColor = if (editable) {
            ThemeManager.getTheme().getTextColorPrimary()
        } else {
            ThemeManager.getTheme().getDisabledColor()
        }
        binding.secondEditText.setTextColor(textColor)
    }

    fun setTitle(title: String) {
        binding.setText(title)
    }

    fun appendImageUrls(imageUrls: List<ImageUrl>) {
        // Adds after existing entries with no check for duplicates.
        this.imageUrls.addAll(imageUrls)
        imageAdapter.notifyDataSetChanged()
    }
}
