/*
 * Builds pressed-state visuals for Android views from resource names resolved through
 * ResourceUtil. Two methods return a StateListDrawable or ColorStateList for the framework to
 * apply. The other setters attach an OnTouchListener to a ViewGroup that switches, by hand, the
 * group's background color, a child TextView's text color or a child ImageView's drawable. Each
 * listener keeps its own size snapshot and pressed flag. It reads the group's size on ACTION_DOWN
 * and counts the touch as pressed while it stays inside the bounds widened by HIT_MARGIN; any
 * other action restores the normal look.
 */
package com.belvilio.sdk.selector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class SelectorUtil {
	protected static final String TAG = "SelectorUtil";
	//点击后响应范围
	private static final double HIT_MARGIN = 0.1;

	/**
	 * 创建选择器背景图
	 */
	public static StateListDrawable createSelectorDrawable(Context context,
			String drawableName, String pressDrawableName) {
		StateListDrawable selector = new StateListDrawable();

		int drawableId = ResourceUtil.getDrawableId(context, drawableName);
		int pressDrawableId = ResourceUtil.getDrawableId(context, pressDrawableName);

		// A drawable id of 0 (no drawable of that name) gives a null drawable, so that state draws nothing.
		Drawable drawable = drawableId == 0 ? null : context.getResources()
				.getDrawable(drawableId);
		Drawable pressDrawable = pressDrawableId == 0 ? null : context
				.getResources().getDrawable(pressDrawableId);

		// StateListDrawable uses the first entry whose states all match, so the pressed entry must
		// come before the enabled-only one; otherwise a pressed, enabled view would match the
		// enabled entry. The empty set last catches disabled views.
		selector.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressDrawable);
		selector.addState(new int[] { android.R.attr.state_enabled }, drawable);
		// 默认时显示Drawable_default
		selector.addState(new int[] {}, drawable);

		return selector;
	}

	/**
	 * 创建选择器颜色集合
	 */
	public static ColorStateList createSelectorColorList(Context context,
			String colorName, String pressColorName) {
		// ColorStateList also picks the first matching row, so pressed comes first; the other two
		// rows share defaultColor, which makes pressed the only state that differs.
		int[][] states = {
				{ android.R.attr.state_pressed },
				{ android.R.attr.state_enabled },
				{}
		};

		int defaultColor = context.getResources().getColor(
				ResourceUtil.getColorId(context, colorName));
		int[] colors = {
				context.getResources().getColor(
						ResourceUtil.getColorId(context, pressColorName)),
				defaultColor,
				defaultColor
		};

		return new ColorStateList(states, colors);
	}

	public static void setTouchBackground(final Context context,
			final ViewGroup viewGroup, String colorName) {
		// Passes no pressed color name, so the pressed color is the derived darker shade whenever
		// ResourceUtil gives no positive id for it.
		setTouchBackgroundColor(context, viewGroup, colorName, null);
	}

	public static void setTouchBackgroundColor(final Context context,
			final ViewGroup viewGroup, String normalColorName,
			String pressColorName) {
		final int normalColor = context.getResources().getColor(
				ResourceUtil.getColorId(context, normalColorName));
		// Subtracting 0x353737 from the packed ARGB value lowers red by 0x35 and green and blue by
		// 0x37; for example, 0xFFFFFFFF becomes 0xFFCAC8C8. A channel smaller than its amount
		// borrows from the channel above it.
		int pressedColorId = ResourceUtil.getColorId(context, pressColorName);
		// 无按下颜色时以正常颜色减去固定值作为按下颜色
		final int pressedColor = pressedColorId > 0 ? context.getResources().getColor(pressedColorId)
				: normalColor - 0x353737;

		viewGroup.setOnTouchListener(new View.OnTouchListener() {
			int viewWidth = 0;
			int viewHeight = 0;
			boolean pressed = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// There is no break here by design: ACTION_DOWN records the group's size, then
				// falls through to the same hit test that ACTION_MOVE uses.
				case MotionEvent.ACTION_DOWN:
					viewWidth = viewGroup.getWidth();
					viewHeight = viewGroup.getHeight();
				case MotionEvent.ACTION_MOVE:
					// The size is read only on ACTION_DOWN. If a MOVE arrives before any DOWN,
					// width and height are 0, so no point can pass and the touch counts as
					// outside.
					if (viewWidth * (1 + HIT_MARGIN) > event.getX()
							&& viewHeight * (1 + HIT_MARGIN) > event.getY()
							&& event.getX() > viewWidth * -HIT_MARGIN
							&& event.getY() > viewHeight * -HIT_MARGIN) {
						// The flag stops the background from being reset on every MOVE while the
						// touch stays inside; the outside branch resets it each time.
						if (!pressed) {
							viewGroup.setBackgroundColor(pressedColor);
							pressed = true;
						}
					} else {
						viewGroup.setBackgroundColor(normalColor);
						pressed = false;
					}
					break;

				// Covers ACTION_UP, ACTION_CANCEL and any other action, so lifting or cancelling
				// the touch always restores the normal color.
				default:
					viewGroup.setBackgroundColor(normalColor);
					pressed = false;
					break;
				}
				// Returning false leaves the event to the view's own onTouchEvent. Later MOVE and
				// UP events arrive only if that handler consumes the DOWN, for example on a
				// clickable group.
				return false;
			}
		});
	}

	/**
	 * 给布局内的textView添加按下文字颜色的效果
	 * 
	 * @param viewGroup
	 *            布局
	 * @param textViewName
	 *            textView的id名
	 * @param normalColorName
	 *            正常颜色
	 * @param pressColorName
	 *            按下颜色
	 */
	public static void setTouchTextColor(final Context context,
			final ViewGroup viewGroup, String textViewName,
			String normalColorName, String pressColorName) {

		// Finds the TextView by the id resolved from its name, searching the group and its
		// descendants.
		final TextView textView = (TextView) viewGroup
				.findViewById(ResourceUtil.getViewId(context, textViewName));

		int normalColorId = ResourceUtil.getColorId(context, normalColorName);
		final int normalColor = context.getResources().getColor(normalColorId);
		int pressedColorId = ResourceUtil.getColorId(context, pressColorName);
		final int pressedColor = context.getResources().getColor(pressedColorId);
		// Uses the same hit logic as setTouchBackgroundColor, but recolors the text. This method
		// has no derived fallback when the pressed color is missing.
		viewGroup.setOnTouchListener(new View.OnTouchListener() {
			int viewWidth = 0;
			int viewHeight = 0;
			boolean pressed = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					viewWidth = viewGroup.getWidth();
					viewHeight = viewGroup.getHeight();
				case MotionEvent.ACTION_MOVE:
					if (viewWidth * (1 + HIT_MARGIN) > event.getX()
							&& viewHeight * (1 + HIT_MARGIN) > event.getY()
							&& event.getX() > viewWidth * -HIT_MARGIN
							&& event.getY() > viewHeight * -HIT_MARGIN) {
						if (!pressed) {
							textView.setTextColor(pressedColor);
							pressed = true;
						}
					} else {
						textView.setTextColor(normalColor);
						pressed = false;
					}
					break;

				default:
					textView.setTextColor(normalColor);
					pressed = false;
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 给布局内的imageView添加按下图片的效果
	 * 
	 * @param viewGroup
	 *            布局
	 * @param imageViewName
	 *            imageView的id名
	 * @param normalDrawableName
	 *            正常图片
	 * @param pressedDrawableName
	 *            按下图片
	 */
	public static void setTouchImageDrawable(final Context context,
			final ViewGroup viewGroup, String imageViewName,
			String normalDrawableName, String pressedDrawableName) {
		final ImageView imageView = (ImageView) viewGroup
				.findViewById(ResourceUtil.getViewId(context, imageViewName));

		int normalDrawableId = ResourceUtil.getDrawableId(context, normalDrawableName);
		final Drawable normalDrawable = context.getResources().getDrawable(normalDrawableId);
		
		int pressedDrawableId = ResourceUtil.getDrawableId(context, pressedDrawableName);
		final Drawable pressedDrawable = context.getResources().getDrawable(pressedDrawableId);

		// Same pattern again; both drawables are loaded once here, and that single instance of
		// each is reused on every touch.
		viewGroup.setOnTouchListener(new View.OnTouchListener() {
			int viewWidth = 0;
			int viewHeight = 0;
			boolean pressed = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					viewWidth = viewGroup.getWidth();
					viewHeight = viewGroup.getHeight();
				case MotionEvent.ACTION_MOVE:
					if (viewWidth * (1 + HIT_MARGIN) > event.getX()
							&& viewHeight * (1 + HIT_MARGIN) > event.getY()
							&& event.getX() > viewWidth * -HIT_MARGIN
							&& event.getY() > viewHeight * -HIT_MARGIN) {
						if (!pressed) {
							imageView.setImageDrawable(pressedDrawable);
							pressed = true;
						}
					} else {
						imageView.setImageDrawable(normalDrawable);
						pressed = false;
					}
					break;

				default:
					imageView.setImageDrawable(normalDrawable);
					pressed = false;
					break;
				}
				return false;
			}
		});
	}

}
