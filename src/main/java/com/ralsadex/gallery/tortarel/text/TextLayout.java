/*
 * Breaks a string into drawable lines and sizes them to fit a width, a box or both, keeping the
 * result in a line block and a bounds rectangle centred on the origin. setText clears the overflow
 * flag and splits on newlines. wrapText also breaks lines that are too wide, limits the count by
 * maxLines and height, and shows a throttled toast on overflow. layout chains splitting, fitting,
 * wrapping and fitting again for a fixed box. Fitting changes the shared paint's text size, so
 * later measuring and drawing use it, and draw walks the lines top to bottom, each aligned within
 * the block width.
 */
package com.ralsadex.gallery.tortarel.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import app.resources2.StringRes2;
import app.toast.ToastThrottle;

import com.ralsadex.gallery.utils.CommonsConfig;

import java.util.ArrayList;
import java.util.List;

public class TextLayout {
    private String text;
    /**
     * Shared paint; fitting changes its text size, and callers set colour, typeface and shadow on
     * it.
     */
    private final TextPaint paint = new TextPaint(5);
    /**
     * Set when text was cut by the line or height limit; callers read it and wrapText shows the
     * toast from it.
     */
    private boolean overflowed;

    private Alignment alignment = Alignment.LEFT;
    private RectF bounds = new RectF();
    private int maxLines;
    private Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    private float charSpacing = 0f;
    /**
     * Vertical step between lines in draw, font spacing plus lineSpacing, refreshed after each
     * size change.
     */
    private float lineHeight = 0f;
    private float lineSpacing = 0f;
    private LineBlock lines = new LineBlock();
    public boolean suppressToast;

    private class Line {
        private StringBuilder builder = new StringBuilder("");
        private float width = 0f;

        public void measure() {
            this.width = TextLayout.this.paint.measureText(this.builder.toString());
        }

        /**
         * With zero spacing the line is drawn in one call; otherwise each char is drawn and the
         * canvas moved by its width plus spacing. The baseline sits at −ascent so the top of the
         * line is at y 0.
         */
        public void draw(Canvas canvas, float spacing) {
            if (spacing == 0.0f) {
                canvas.drawText(this.builder, 0, this.builder.length(), 0.0f, (float) (-TextLayout.this.fontMetrics.ascent), TextLayout.this.paint);
                return;
            }
            canvas.save();
            int i = 0;
            while (i < this.builder.length()) {
                String ch = "" + this.builder.substring(i, i + 1);
                canvas.drawText(ch, 0, 1, 0.0f, (float) (-TextLayout.this.fontMetrics.ascent), TextLayout.this.paint);
                canvas.translate(TextLayout.this.paint.measureText(ch) + spacing, 0f);
                i++;
            }
            canvas.restore();
        }
    }

    /**
     * reset clears the lines, width and height but keeps longestLine and newlineCount.
     */
    private class LineBlock {
        private String longestLine = "";
        private int newlineCount;
        private float width = 0f;
        private float height = 0f;
        private List<Line> lines = new ArrayList<>();

        private LineBlock() {
        }

        private void reset() {
            this.lines.clear();
            this.height = 0f;
            this.width = 0f;
        }

        private void setWidth(float width) {
            this.width = width;
        }
    }

    public enum Alignment {
        LEFT,
        CENTER,
        RIGHT
    }

    public TextLayout() {
        this.paint.setColor(-1);
    }

    /**
     * 按字符分割行
     *
     * @param inLines 未分行文本
     * @param maxWidth 文本框最大宽度
     * @param maxCount 文本框最大行号
     */
    private List<Line> wrapLine(Line inLines, float maxWidth, int maxCount) {
        List<Line> outLines = new ArrayList<>();
        TextLayout textLayout = this;
        // A maxCount of zero or less returns an empty list.
        if (maxCount > 0) {
            Line candidate = new Line();
            Line segment;
            int startIdx = 0; // 字符串起始位
            int charSubLen = 0; // 字符串子字符数组从文本起点到终点长度
            char[] chars = inLines.builder.toString().toCharArray(); // 字符数组
            // Grows the measured range one char at a time; once it passes maxWidth, the range
            // minus its last char becomes a line, and a single char wider than maxWidth is still
            // taken alone so the scan moves on. Example: "abcdef" at 10 px per char with maxWidth
            // 25 gives "ab", "cd", "ef".
            for (int index = 0; index <= chars.length; index++) {
                charSubLen = index - startIdx;
                if (textLayout.paint.measureText(chars, startIdx, charSubLen) > maxWidth) {
                    if (--index == startIdx) { // 当超过最大长度时，首字符位为索引
                        index += 1;
                    }
                    segment = candidate;
                    segment.builder.append(chars, startIdx, index - startIdx); // 首字符位为索引，组合长度未超过最大值
                    segment.measure(); // 每行文本的宽度
                    outLines.add(segment);
                    // Stops at maxCount lines and marks overflow even when text remains.
                    if (outLines.size() >= maxCount) {
                        textLayout.overflowed = true;
                        return outLines;
                    }
                    startIdx = index;
                    candidate = new Line();
                } else if (index == chars.length) {
                    segment = candidate;
                    segment.builder.append(chars, startIdx, charSubLen); // 从首字符开始到最后一个字符范围
                    segment.measure(); // 每行文本的宽度
                    outLines.add(segment);
                    if (outLines.size() >= maxCount) {
                        textLayout.overflowed = false;
                        return outLines;
                    }
                }
                textLayout.overflowed = false;
            }
        }
        return outLines;
    }

    // 处理\n换行
    private void splitLines() {
        // Fills the block with one line per newline-separated part and records the widest.
        // "ab\n\ncd" gives three lines with an empty middle one, and a trailing newline adds an
        // empty last line.
        Line last;
        // Font metrics and line height come from the paint's current size.
        this.paint.getFontMetricsInt(this.fontMetrics);
        this.lineHeight = getLineHeight();
        this.lines.reset();
        if (!TextUtils.isEmpty(this.text)) {
            List<Line> outLines = this.lines.lines;
            outLines.add(new Line());
            int start = 0;
            while (start < this.text.length()) {
                // 查找从start开始的下一个\n的位置
                int endIdx = TextUtils.indexOf(this.text, '\n', start, this.text.length());
                last = outLines.get(outLines.size() - 1);
                StringBuilder stringBuilder = last.builder;
                // 处理\n换行后，每行文本
                stringBuilder.append(this.text.substring(start, endIdx == -1 ? this.text.length() : endIdx));
                last.measure();
                if (last.width > this.lines.width) {
                    this.lines.setWidth(last.width);
                    this.lines.longestLine = last.builder.toString();
                }
                if (endIdx == -1) {
                    break;
                }
                outLines.add(new Line());
                start = endIdx + 1;
            }
            // 最终文本框高度
            this.lines.height = ((float) this.lines.lines.size()) * this.lineHeight;
        }
    }

    /**
     * First grows by sp until the width or height is reached or maxTextSize is passed, then
     * shrinks until the text fits or falls below minTextSize. The result can therefore end one
     * step outside either limit. Width scales with size: 200 at size 40 becomes 220 at 44. Height
     * uses the line height, font spacing plus lineSpacing, as draw does.
     */
    private void fitTextSize(float width, float height, float minTextSize, float maxTextSize, float sp, int align) {
        float size = this.paint.getTextSize();
        float contentHeight = this.lines.height;
        float contentWidth = this.lines.width;


        float textSize = size;
        while (true) {
            if (contentWidth >= width || contentHeight >= height || textSize > maxTextSize) {
                break;
            }
            textSize += sp;

            this.paint.setTextSize(textSize);
            contentHeight = ((float) this.lines.lines.size()) * getLineHeight();
            contentWidth = (textSize / size) * this.lines.width;
        }
        while (true) {
            if (contentWidth <= width && contentHeight <= height) {
                break;
            }
            if (textSize < minTextSize) {
                break;
            }
            textSize -= sp;
            this.paint.setTextSize(textSize);
            contentHeight = ((float) this.lines.lines.size()) * getLineHeight();
            contentWidth = (textSize / size) * this.lines.width;

        }
        // When the last wrapText counted exactly two newlines and align is non-zero, the size is
        // set to one below minTextSize whatever the loops above found.
        if (this.lines.newlineCount == 2 && align != 0) {
            this.paint.setTextSize(minTextSize - 1.0f);
            contentHeight = ((float) this.lines.lines.size()) * getLineHeight();
            contentWidth = ((minTextSize - 1.0f) / size) * this.lines.width;
        }
        // The estimated size goes into the block and the bounds are rebuilt from it.
        this.lines.setWidth(contentWidth);
        this.lines.height = contentHeight;
        updateBounds();
    }

    private float getLineHeight() {
        return this.paint.getFontSpacing() + this.lineSpacing;
    }

    private void updateBounds() {
        // The half width includes charSpacing between the chars of the longest line: width 200, 10
        // chars and spacing 2 give (200 + 18) / 2 = 109.
        float width = (this.lines.width + (this.lines.longestLine.length() - 1) * this.charSpacing) / 2f;
        float halfHeight = (this.lines.height / 2f);
        this.lineHeight = getLineHeight();
        this.bounds.set(-width, -halfHeight, width, halfHeight);
    }

    /**
     * A width or height of zero leaves the block empty, and a negative width removes the width
     * limit. Each newline part is appended to the last line; a part wider than maxWidth is
     * replaced by wrapLine pieces, each kept only while one more line stays under maxHeight.
     */
    public void wrapText(float maxWidth, float maxHeight, float minSize, float maxSize, float spStep, int align) {
        Line last;
        this.lines.newlineCount = 0;
        this.paint.getFontMetricsInt(this.fontMetrics);
        this.lineHeight = getLineHeight();
        this.lines.reset();
        if (maxWidth != 0f && maxHeight != 0f) {
            if (maxWidth < 0f) {
                maxWidth = Float.MAX_VALUE;
            }
            List<Line> outLines = this.lines.lines;
            int nextNewlineIdx = 0; // \n索引位置
            int start = 0; // 分行起始位
            outLines.add(new Line());
            while (start < this.text.length() && outLines.size() <= this.maxLines) {
                int newlineIdx = TextUtils.indexOf(this.text, '\n', start, this.text.length());
                last = outLines.get(outLines.size() - 1);
                StringBuilder stringBuilder = last.builder;
                if (newlineIdx == -1) {
                    nextNewlineIdx = this.text.length();
                } else {
                    this.lines.newlineCount++;
                    nextNewlineIdx = newlineIdx;
                }
                // 获取每一行所有字符串
                stringBuilder.append(this.text.substring(start, nextNewlineIdx));
                last.measure();
                int lineIndex;
                if (last.width > maxWidth) {
                    outLines.remove(outLines.size() - 1);
                    // 将超宽的行按宽度拆分成多行
                    List<Line> segments = wrapLine(last, maxWidth, this.maxLines - outLines.size());
                    if (segments != null) {
                        for (lineIndex = 0; lineIndex < segments.size(); lineIndex++) {
                            if (this.lineHeight * ((float) (outLines.size() + 1)) < maxHeight) {
                                outLines.add(segments.get(lineIndex));
                            } else {
                                this.overflowed = true;
                            }
                        }
                    }
                } else {
                    this.overflowed = false;
                }
                if (newlineIdx == -1) {
                    break;
                }
                outLines.add(new Line());
                start = newlineIdx + 1;
                float totalLineHeight = this.lineHeight * ((float) outLines.size());
                // Past maxLines the rest of the text is dropped; past only the height, fitTextSize
                // shrinks the size as long as nothing has overflowed yet.
                if (outLines.size() > this.maxLines || totalLineHeight > maxHeight) {
                    if (outLines.size() > this.maxLines) {
                        this.overflowed = true;
                        break;
                    } else if (totalLineHeight > maxHeight && !this.overflowed) {
                        fitTextSize(maxWidth, maxHeight, minSize, maxSize, spStep, align);
                    }
                }
            }

            // Extra lines are trimmed, then the block width is raised to the widest kept line and
            // the height and bounds are recomputed from the count.
            while (outLines.size() > this.maxLines) {
                outLines.remove(this.lines.lines.size() - 1);
            }
            for (Line l : this.lines.lines) {
                if (l.width > this.lines.width) {
                    this.lines.setWidth(l.width);
                }
            }
            this.lines.height = this.lineHeight * ((float) this.lines.lines.size());
            updateBounds();
            // suppressToast lets callers lay out without showing the limit message.
            if (this.overflowed && !this.suppressToast) {
                ToastThrottle.showThrottled(CommonsConfig.getContext(), StringRes2.album_input_exceeded_limit);
            }
        }
    }

    /**
     * Splits, fits to the box, wraps at the fitted size, then fits again, since wrapping can
     * change the line count and width; density is used as the size step, and empty text leaves
     * lines and bounds empty.
     */
    public void layout(float width, float height, float minTextSize, float maxTextSize, float density, int align) {
        this.lines.reset();
        this.bounds.setEmpty();
        if (!TextUtils.isEmpty(this.text)) {
            splitLines();
            fitTextSize(width, height, minTextSize, maxTextSize, density, align);
            wrapText(width, height, minTextSize, maxTextSize, density, align);
            fitTextSize(width, height, minTextSize, maxTextSize, density, align);
        }
    }

    /**
     * The block is moved up and left by half its bounds so it is drawn centred on the origin. Each
     * line is shifted inside the block width: with a block of 200 and a line of 120, CENTER shifts
     * 40 and RIGHT 80, then the canvas drops by lineHeight.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        // 左移、上移一半
        canvas.translate(-this.bounds.width() / 2f, -this.bounds.height() / 2f);
        float translateX = 0f;
        for (Line line : this.lines.lines) {
            switch (this.alignment) { // 输入框为中间绘制，保留左中右
                case CENTER:
                    translateX = (this.lines.width - line.width) / 2f;
                    break;
                case RIGHT:
                    translateX = this.lines.width - line.width;
                    break;
                case LEFT:
                    translateX = 0f;
                    break;
                default:
                    break;
            }
            canvas.translate(translateX, 0f);
            line.draw(canvas, this.charSpacing);
            canvas.translate(-translateX, 0f);
            canvas.translate(0f, this.lineHeight);
        }
        canvas.restore();
    }

    public Paint getPaint() {
        return this.paint;
    }

    public void getBounds(RectF outBounds) {
        outBounds.set(this.bounds);
    }

    public boolean isOverflowed() {
        return this.overflowed;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * The shadow goes on the shared paint, so it applies to every line drawn.
     */
    public void setShadow(boolean shadoweb) {
        if (shadoweb) {
            this.paint.setShadowLayer(4.0f, 0f, 2.0f, -2013265920);
        } else {
            this.paint.setShadowLayer(0f, 0f, 0f, 0);
        }
    }

    /**
     * Re-splits immediately.
     */
    public void setText(String text) {
        // Clearing overflow here means isOverflowed reports only on layouts made after this call.
        this.text = text;
        this.overflowed = false;
        splitLines();
    }

    public void setAlignment(Alignment textAlignment) {
        this.alignment = textAlignment;
    }
}
