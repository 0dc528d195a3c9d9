package com.galvatix.myoilchanges;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;


/**
 * TextView that shrinks its text to the largest size that fits inside its padded box. The search
 * runs between the minimum size and the size set at construction or by setTextSize. A
 * strikethrough line can be drawn over the text.
 */
public class RDTextView extends TextView {

	/**
	 * Temporary upper bounds on the starting text size.
	 */
	private float mMaxTextSize;

	/**
	 * Lower bounds for text size.
	 */
	private float mMinTextSize = 10;
	
	/**
	 * Line spacing multiplier.
	 */
	private float mSpacingMult = 1.0f;

	/**
	 * Line spacing extra space.
	 */
	private float mSpacingAdd = 0.0f;

	/**
	 * Default constructor override.
	 * 
	 * @param context
	 */
	public RDTextView(Context context) {
		super(context);
		initialize();
	}
	
	/**
	 * Constructor used when inflating from an XML file.
	 * 
	 * @param context
	 * @param attrs
	 */
	public RDTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.com_galvatix_oilchanges_RDTextView);
	    // The default of 1.0 leaves the width limit unscaled.
	    setWidthReductionFactor(array.getFloat(R.styleable.com_galvatix_oilchanges_RDTextView_widthReductionFactor, 1.0f));
	    // minTextSize
	    mMinTextSize = attrs.getAttributeFloatValue("com.galvatix.oilchanges.RDTextView", "minTextSize", 10);
	    array.recycle();
	}

    public RDTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
	
	private TextPaint mPaint;
	private RectF mTextRect = new RectF();
	private int mWidthLimit;
	private int mMaxLines;
	
	/**
	 * Cache of computed text sizes, keyed by text length.
	 */
	private boolean mEnableSizeCache = true;
	private SparseIntArray mTextCachedSizes; 
	private RectF mAvailableSpaceRect;
	
	/**
	 * Re size the font so the specified text fits in the text box assuming the text box is the
	 * specified width.
	 */
	private void adjustTextSize(String string) {
		// Overridden methods such as setText can run from the TextView constructor before
		// initialize(). The flag is still false then, so the search is skipped while the paint,
		// rects and cache are unset.
		if (!mInitialized) {
			return;
		}
		int startSize = (int) mMinTextSize;
		int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
		// The content width is scaled by widthReductionFactor. For example, 200 px with a factor
		// of 0.9 gives a 180 px limit.
		mWidthLimit = (int) ((getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight()) * widthReductionFactor);
		mAvailableSpaceRect.right = mWidthLimit;
		mAvailableSpaceRect.bottom = heightLimit;
		// This goes through super so the overridden setTextSize is bypassed; that override would
		// clear the cache and start another search.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, efficientTextSizeSearch(startSize, (int) mMaxTextSize, mSizeTester, mAvailableSpaceRect));
	}
	
	private boolean mInitialized;
	private void initialize() {
		mPaint = new TextPaint(getPaint());
		// The size in effect before initialize(), from XML or theme, becomes the upper bound of
		// the search.
		mMaxTextSize = getTextSize();
		mAvailableSpaceRect = new RectF();
		mTextCachedSizes = new SparseIntArray();
		// -1 means no line limit, and the size tester checks for it.
		if (mMaxLines ==  0) {
			mMaxLines = -1;
		}
		widthReductionFactor = 1.0f;
		mInitialized = true;
	}
	
	private interface SizeTester {
		/**
		 * 
		 * @param suggestedSize Size of text to be tested
		 * @param availableSpace Available space in which text must fit
		 * @return an integer &lt; 0 if the text fits inside availableSpace,
		 *			&gt; 0 if the text is too big for availableSpace.
		 */
		public int onTestSize(int suggestedSize, RectF availableSpace);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		adjustTextSize(getText().toString());
	}

	
	@Override
	 public void setTextSize(float size) {
		// The size is in sp, as for TextView, and becomes the upper bound of the search.
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
		mTextCachedSizes.clear();
		adjustTextSize(getText().toString());
	}
	
	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		mMaxLines = maxlines;
		reAdjust();
	}
	
	/**
	 * @return max lines allowed
	 */
	@Override
	public int getMaxLines() {
		return mMaxLines;
	}
	
	@Override
	public void setSingleLine() {
		super.setSingleLine();
		mMaxLines = 1;
		reAdjust();
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		super.setSingleLine(singleLine);
		if (singleLine) {
			mMaxLines = 1;
		} else {
			mMaxLines = -1;
		}
		reAdjust();
	}

	@Override
	public void setLines(int lines) {
		super.setLines(lines);
		mMaxLines = lines;
		reAdjust();
	}
	
	@Override
	public void setTextSize(int unit, float size) {
		Context context = getContext();
		Resources r;

		if (context == null) {
			r = Resources.getSystem();
		} else {
			r = context.getResources();
		}
		mMaxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
		mTextCachedSizes.clear();
		adjustTextSize(getText().toString());
	}
	
	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		mSpacingMult = mult;
		mSpacingAdd =  add;
	}
	
	/**
	 * Set the lower text size limit and re-adjust the text size.
	 * 
	 * @param minTextSize
	 */
	public void setMinTextSize(float minTextSize) {
		mMinTextSize = minTextSize;
		reAdjust();
	}

	public float getMinTextSize() {
		return mMinTextSize;
	}
	
	private void reAdjust() {
		adjustTextSize(getText().toString());
	}
	
	/**
	 * Enables or disables size caching.
	 * 
	 * @param enable
	 */
	public void enableSizeCache(boolean enable) {
		mEnableSizeCache = enable;
		mTextCachedSizes.clear();
		adjustTextSize(getText().toString());
	}
	
	private final SizeTester mSizeTester = new SizeTester() {
		@Override
		@TargetApi(16)
		public int onTestSize(int suggestedSize, RectF availableSpace) {
				// Sizes the private copy of the paint, so the view's own paint is untouched while
				// sizes are tried.
				mPaint.setTextSize(suggestedSize);
				String str = getText().toString();
				boolean singleLine = getMaxLines() == 1;
				if (singleLine) {
					mTextRect.bottom = mPaint.getFontSpacing();
					mTextRect.right = mPaint.measureText(str);
				} else {
					// Text is wrapped at mWidthLimit. The widest line and the total height form
					// the rectangle compared with the available space.
					StaticLayout layout = new StaticLayout(str, mPaint, mWidthLimit, Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
					// return early if we have more lines
					if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
						return 1;
					}
					mTextRect.bottom = layout.getHeight();
					int maxWidth = -1;
					for (int i = 0; i < layout.getLineCount(); i++) {
						if (maxWidth < layout.getLineWidth(i)) {
							maxWidth = (int) layout.getLineWidth(i);
						}
					}
					mTextRect.right = maxWidth;
				}
				// The available space starts at the origin, so the measured rect is moved there
				// before contains().
				mTextRect.offsetTo(0,  0);
				// The tester only ever returns -1 or 1.
				if (availableSpace.contains(mTextRect)) {
					// may be too small don't worry we will find the best match
					return -1;
				} else {
					// too big
					return 1;
				}
		}
	};
	
	private int efficientTextSizeSearch(final int start, final int end, final SizeTester test, final RectF availableSpace) {
		if (!mEnableSizeCache) {
			return binarySearch(start, end, test, availableSpace);
		}
		String text = getText().toString();
		// Sizes are keyed by text length alone, so any two texts of equal length share one size.
		// Empty text uses key 0.
		int key = text == null ? 0 : text.length();
		int size = mTextCachedSizes.get(key);
		// SparseIntArray.get returns 0 for a missing key, so 0 means not cached. A computed size
		// of 0 would never be reused.
		if (size != 0) {
			return size;
		}
		size = binarySearch(start, end, test, availableSpace);
		mTextCachedSizes.put(key, size);
		return size;
	}
	
	private static int binarySearch(int start, int end, SizeTester test, RectF availableSpace) {
		int lastBest = start;
		int lo = start;
		int hi = end - 1;
		int mid = 0;
		while(lo <= hi) {
			// + binds tighter than >>>, so this is (lo + hi) >>> 1. The unsigned shift keeps the
			// midpoint non-negative even if the sum overflows int.
			mid = lo + hi >>> 1;
			int midVal = test.onTestSize(mid, availableSpace);
			if (midVal < 0) {
				lastBest = lo;
				lo = mid + 1;
			} else if (midVal > 0) {
				hi = mid - 1;
				// Never below the minimum size, even when no size fits.
				lastBest = Math.max(hi, start);
			} else {
				return mid;
			}
		}
		return lastBest;
	}
	
	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		reAdjust();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Cached sizes depend on the box dimensions, so they are dropped on every size change.
		mTextCachedSizes.clear();
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			reAdjust();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawStrikeThroughPaint(canvas);
	}
	
	public void drawStrikeThroughPaint(Canvas canvas) {
		if (mStrikethrough) {
			Paint paint = new Paint();
			paint.setColor(mStrikethroughColor);
			String text = getText().toString();
			RectF textRect = new RectF();
			// The line runs from the left edge for the text width as measured with the view's paint
			// at the size in effect.
			textRect.right = getPaint().measureText(text);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(8);
			
			float x1, x2, y1, y2;
			x1 = 0;
			// The 8 px stroke sits 6 px below the vertical centre of the view.
			y1 = getMeasuredHeight()/2 + 6;
			x2 = textRect.right;
			y2 = getMeasuredHeight()/2 + 6;
			
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
	}
	
	private float widthReductionFactor;
	
	
	public float getWidthReductionFactor() {
		return widthReductionFactor;
	}

	public void setWidthReductionFactor(float pWidthReductionFactor) {
		widthReductionFactor = pWidthReductionFactor;
	}

	private boolean mStrikethrough;
	private int mStrikethroughColor;
	
	
	public boolean getStrikethrough() {
		return mStrikethrough;
	}

	public void setStrikethrough(boolean pStrikethrough) {	
		mStrikethrough = pStrikethrough;
		invalidate();
	}

	public void setStrikethroughColor(int pStrikethroughColor) {
		mStrikethroughColor = pStrikethroughColor;
		invalidate();
	}

	public void setMaxTextSize(int pMaxTextSize) {
		mMaxTextSize = pMaxTextSize;
	}

	@Override
	public CharSequence getText() {
		return super.getText();
	}

	
}
