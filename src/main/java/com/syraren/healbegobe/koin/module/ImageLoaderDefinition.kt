/*
 * Builds the single Coil ImageLoader, choosing an animated-image decoder by the device's API
 * level.
 */
package com.syraren.healbegobe.koin.module

import android.os.Build
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ImageLoaderDefinition : Function2<Scope, ParametersHolder, ImageLoader> {
    override fun invoke(scope: Scope, params: ParametersHolder): ImageLoader {
        return ImageLoader.Builder(scope.androidContext()).components {
            // API 28 and up use the platform ImageDecoder, while older devices, for example API
            // 26, fall back to Coil's own GIF decoder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }
        }.build()
    }
}
