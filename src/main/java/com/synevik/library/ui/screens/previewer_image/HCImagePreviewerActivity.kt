package com.synevik.library.ui.screens.previewer_image

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.binding.PhotoViewScreenBinding
import androidx.appcompat.app.AppCompatActivity
import coil.load
import previewer.ImagePreviewParams

/**
 * Full-screen view of one article image (photo_view_screen); back and close both leave it.
 */
class HCImagePreviewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PhotoViewScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val params = intent.getSerializableExtra(EXTRA_PARAMS) as ImagePreviewParams?
        binding.photoView.load(params?.imageUrl)
        binding.backButton.setOnClickListener { finish() }
        binding.closeButton.setOnClickListener { finish() }
    }

    companion object {
        private const val EXTRA_PARAMS = "HC_IMAGE_PREVIEW_PARAMS"

        fun open(context: Context, params: ImagePreviewParams) {
            context.startActivity(Intent(context, HCImagePreviewerActivity::class.java).putExtra(EXTRA_PARAMS, params))
        }
    }
}
