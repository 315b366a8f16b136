@file:JvmName("NativeAdBinder")

package listeners

import com.google.android.gms.ads.nativead.NativeAd
import databinding.ViewNativeAdBinding

/** Puts a loaded native ad's headline into its view. */
fun bindNativeAd(nativeAd: NativeAd, binding: ViewNativeAdBinding) {
    binding.mTxtHeadline.text = nativeAd.headline
}
