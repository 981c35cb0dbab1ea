/*
 * Startup initializer that configures the app-wide Coil image loader at launch. create hands off
 * to initImageLoader, which builds an ImageLoader on an OkHttp client from ImageLoaderClients,
 * adds an animated-image decoder chosen by API level and installs the result as Coil's singleton.
 */
package com.braritro.market

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.startup.Initializer
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.braritro.market.imageloader.ImageLoaderClients
import com.braritro.market.util.AppLogger
import okhttp3.OkHttpClient

class AppInitializer : Initializer<Unit> {

    private fun createHttpClient(): OkHttpClient {
        return ImageLoaderClients.createOkHttpClient()
    }

    override fun create(context: Context) {
        initImageLoader(context)
    }

    override fun dependencies() = emptyList<Class<out Initializer<*>>>()

    fun initImageLoader(context: Context) {
        val app = context.applicationContext as Application

        AppLogger.logInfo("AppInitializer init")

        val imageLoaderBuilder = ImageLoader.Builder(context)
            .okHttpClient { createHttpClient() }
        val componentRegistryBuilder = ComponentRegistry.Builder()

        // Android 9 (API 28) and later use the platform ImageDecoder for animated images; older
        // versions fall back to Coil's GifDecoder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            componentRegistryBuilder.add(ImageDecoderDecoder.Factory())
        } else {
            componentRegistryBuilder.add(GifDecoder.Factory())
        }

        val imageLoader = imageLoaderBuilder
            .components(componentRegistryBuilder.build())
            .build()
        // Later Coil loads that use the default loader pick up this configuration.
        Coil.setImageLoader(imageLoader)

        AppLogger.logInfo("AppInitializer init end")
    }

}
