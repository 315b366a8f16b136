/*
 * Slides the button off screen and back in step with vertical scrolling of a RecyclerView.
 * attachScrollListener registers one inner ScrollDismissListener. Once setScrollEnabled(true) is
 * called, that listener sums each scroll's dy and calls slideDown or slideUp at the limits set by
 * setDistance2Dismiss. Both slides start a ValueAnimator on translationY and pause the opposite
 * animator first, so a reversed scroll carries on from wherever the button stopped.
 */
package com.ralsadex.imageclear.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

class RvFloatButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatButton(
    context, attrs, defStyle
) {
    private val tag = "RvFloatButton"

    private var distance2Dismiss = 0
    private val animationDuration = 150L
    private var scrollListener: ScrollDismissListener? = null
    private var showAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null
    private var scrollEnabled = false //控制是否可以滑动
    private fun slideDown(targetY: Int) {
        // Skips when a hide is already running or the button already sits at the target. With
        // distance 200 and height 120 the target is 320 px below the rest position.
        if (!isAnimating(hideAnimator) && translationY.toInt() != targetY) {
            stopAnimator(showAnimator, true)
            hideAnimator = ValueAnimator.ofInt(translationY.toInt(), targetY).setDuration(animationDuration).also {
                it.addUpdateListener { animation ->
                    translationY = (animation.animatedValue as Int).toFloat()
                }
                it.start()
            }
        }
    }

    private fun slideUp() {
        if (!isAnimating(showAnimator) && translationY.toInt() != 0) {
            stopAnimator(hideAnimator, true)
            showAnimator = ValueAnimator.ofInt(translationY.toInt(), 0).setDuration(animationDuration).also { showA ->
                showA.addUpdateListener { animation ->
                    translationY = (animation.animatedValue as Int).toFloat()
                }
                showA.start()
            }
        }
    }

    /**
     * Pausing freezes translationY mid-slide, and removing the listeners stops the old animator
     * from moving the view again.
     */
    private fun stopAnimator(animator: ValueAnimator?, isPause: Boolean) {
        animator?.apply {
            if (isPause) pause() else end()
            removeAllUpdateListeners()
            removeAllListeners()
        }
    }

    /**
     * A paused animator counts as idle, so the one paused by the opposite slide never blocks a new
     * slide.
     */
    private fun isAnimating(animator: ValueAnimator?): Boolean {
        return animator != null && (animator.isStarted || animator.isRunning) && !animator.isPaused
    }

    fun attachScrollListener(rv: RecyclerView) {
        // Creates the listener only once, so attaching to several RecyclerViews makes them share
        // one scrollOffset.
        scrollListener ?: ScrollDismissListener().also { scrollListener = it }
        rv.addOnScrollListener(scrollListener!!)
    }

    inner class ScrollDismissListener : RecyclerView.OnScrollListener() {
        private var scrollOffset = 0
        private fun handleScroll(dy: Int) {
            if (dy == 0) {
                return
            }
            // Every scroll is summed into scrollOffset: the button slides down once a downward
            // scroll has filled it to distance2Dismiss and back once an upward one has emptied it.
            scrollOffset += dy
            if (scrollOffset < 0) {
                scrollOffset = 0
            } else if (scrollOffset > distance2Dismiss) {
                scrollOffset = distance2Dismiss
            }
            // Example with distance2Dismiss 200: scrolls of 150 and then 80 clamp the sum to 200
            // and hide the button, and upward scrolls must bring the sum back to 0 before it shows
            // again. With the default distance of 0, any downward scroll hides it.
            if (dy > 0 && scrollOffset == distance2Dismiss) {
                slideDown(distance2Dismiss+measuredHeight)
            } else if (dy < 0 && scrollOffset == 0) {
                slideUp()
            }
        }
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!scrollEnabled) return // 如果不允许滑动，直接返回 处理垂直滑动情况
            handleScroll(dy)
        }
    }
    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    fun setDistance2Dismiss(distance: Int) {
        distance2Dismiss = distance
    }

}
