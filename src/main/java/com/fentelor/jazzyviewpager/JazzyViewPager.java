/*
 * The constructor hands every page's offset to animatePage through a PageTransformer. animatePage
 * first resets every transform, then sets alpha from the fade flag and applies only the effect
 * held in mEffect, so switching effects leaves nothing behind. onPageScrolled reports progress to
 * the SlideCallback separately from the drawing. Effect, fade and callback are plain fields read
 * on each frame, so a change takes hold on the next scroll.
 */
package com.fentelor.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that turns its pages with the transition effect chosen by setTransitionEffect (the
 * names of R.array.jazzy_effects); with fade enabled the pages also fade in and out as they
 * slide. While the pages slide the SlideCallback hears, for the page being left and for the page
 * coming in, how far each is shown: 1 when it is the one on screen, 0 when it is off.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut,
		RotateUp, RotateDown, Accordion
	}

	public interface SlideCallback {
		void callBack(int position, float positionOffset);
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled = false;
	private SlideCallback mSlideCallback;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// false keeps the normal drawing order; since the transformer is installed here, a later
		// setPageTransformer call would replace every effect.
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				animatePage(page, position);
			}
		});
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setSlideCallBack(SlideCallback callback) {
		mSlideCallback = callback;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		// Only between two pages: a pager at rest on a page (its first layout too) is no slide.
		if (mSlideCallback != null && offset > 0) {
			// Example: at position 2 with offset 0.3, page 2 gets 0.7 and page 3 gets 0.3, so the
			// two values always add up to 1.
			mSlideCallback.callBack(position, 1 - offset);
			// The next page is reported only when it exists, so the last page never reports an
			// index past the end.
			if (getAdapter() != null && position + 1 < getAdapter().getCount()) {
				mSlideCallback.callBack(position + 1, offset);
			}
		}
	}

	/**
	 * position: where the page is against the screen, 0 on screen, -1 one page to the left, 1 one
	 * page to the right.
	 */
	private void animatePage(View page, float position) {
		float width = page.getWidth();
		float height = page.getHeight();
		// Each effect sets only some properties and the same views are transformed again and
		// again, so everything is reset first; without the reset, a rotation or scale from an
		// earlier effect or position would linger.
		page.setTranslationX(0);
		page.setRotation(0);
		page.setRotationX(0);
		page.setRotationY(0);
		page.setScaleX(1);
		page.setScaleY(1);
		page.setPivotX(width / 2f);
		page.setPivotY(height / 2f);
		page.setVisibility(View.VISIBLE);
		// With fade on, a page half off screen (position 0.5) is drawn at alpha 0.5, and a page
		// one or more pages away is clamped to 0.
		page.setAlpha(mFadeEnabled ? Math.max(0f, 1 - Math.abs(position)) : 1f);
		// Pages a full page or more away keep the reset transforms, and with fade on also alpha 0.
		if (position <= -1 || position >= 1) {
			return;
		}
		float abs = Math.abs(position);
		switch (mEffect) {
		case Tablet:
			page.setRotationY(-30f * position);
			break;
		case CubeIn:
			// The pivot sits on the edge shared with the other page, so the two turn like faces of
			// a cube; at position 0.5 the incoming page is turned by -45 degrees about its left
			// edge.
			page.setPivotX(position > 0 ? 0 : width);
			page.setRotationY(-90f * position);
			break;
		case CubeOut:
			page.setPivotX(position < 0 ? width : 0);
			page.setRotationY(90f * position);
			break;
		case FlipVertical:
			// The translation cancels the slide, so the page stays in place and only turns; past
			// half way it would show its back, so it is hidden.
			page.setTranslationX(-position * width);
			page.setRotationX(180f * position);
			page.setVisibility(abs > 0.5f ? View.INVISIBLE : View.VISIBLE);
			break;
		case FlipHorizontal:
			page.setTranslationX(-position * width);
			page.setRotationY(180f * position);
			page.setVisibility(abs > 0.5f ? View.INVISIBLE : View.VISIBLE);
			break;
		case Stack:
			// The coming page waits under the leaving one.
			if (position > 0) {
				page.setTranslationX(-position * width);
			}
			break;
		case ZoomIn:
			// A page half way off is drawn at 1.25 times its size, and it is at 1 when centred.
			page.setScaleX(1 + 0.5f * abs);
			page.setScaleY(1 + 0.5f * abs);
			break;
		case ZoomOut:
			page.setScaleX(1 - 0.5f * abs);
			page.setScaleY(1 - 0.5f * abs);
			break;
		case RotateUp:
			page.setPivotY(0);
			page.setRotation(-15f * position);
			break;
		case RotateDown:
			page.setPivotY(height);
			page.setRotation(15f * position);
			break;
		case Accordion:
			page.setPivotX(position < 0 ? 0 : width);
			page.setScaleX(1 - abs);
			break;
		case Standard:
		default:
			break;
		}
	}
}
