/*
 * Draws time-group headers for a RecyclerView, grouping items by the id the provider returns for
 * each position. A position opens a group when it is 0 or its id differs from the previous
 * position's id. getItemOffsets pushes each group start down by headerHeight pixels, except for
 * groups whose header is "↑". onDraw then paints a light band with black header text into that
 * gap, and a zero-height divider above every other visible item. Bands are 40 dp tall, and the
 * text sits 15 px above its computed baseline.
 */
package com.example.dingtong.ui.mail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CustomItemTimeDecoration extends RecyclerView.ItemDecoration {
    // 抽象接口，使用者实现这个接口通过position返回对应的item大类，
    // 这里以item代表的时间作为分类依据，使用者可以自己选择分组依据
    public interface TimeHeaderProvider {
        /**
         * Must return a non-null id for every position from 0 up, because isGroupStart calls
         * equals on the earlier position's id.
         */
        String getGroupId(int position);
        /**
         * Called for every bound item; a header exactly equal to "↑" gets no gap and no visible
         * text.
         */
        String getHeader(int position);
    }

    // item时间header的高度
    public final int headerHeight;

    // header的背景画笔
    public final Paint headerPaint;
    // header的字体画笔
    public final Paint textPaint;
    public float textLeft;
    public final int textSize;
    // item分割线画笔
    public final Paint dividerPaint;

    // 文本的外接矩形
    public final Rect textBounds;

    public TimeHeaderProvider provider;

    /**
     * Pixel sizes come from the display metrics: a 40 dp header, 14 sp text and a 15 dp text
     * inset. At density 3 the header is 120 px.
     */
    public CustomItemTimeDecoration(Context context, TimeHeaderProvider provider) {
        this.provider = provider;

        // 将dp/sp转换成像素
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        textLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // onDraw sets the colour with setARGB before each drawText, so this white never reaches
        // the drawn text.
        textPaint.setColor(Color.parseColor("#ffffff"));

        headerPaint = new Paint();
        headerPaint.setAntiAlias(true);
        headerPaint.setColor(Color.parseColor("#F8F6F6"));


        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // Opaque white, used for the zero-height divider.
        dividerPaint.setColor(0xFFFFFFFF);

        textBounds = new Rect();

    }

    // 判断是否开始一个新的组
    public final boolean isGroupStart(int position) {
        // 不一样的groupId是创建新组的依据
        String prevId = provider.getGroupId(position - 1);
        // Reads position - 1, so this must not run for position 0; both callers test position == 0
        // first, and the || skips the call.
        String nowId = provider.getGroupId(position);
        return !prevId.equals(nowId);
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 获取对应view的LayoutParams
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        // 当前的item位置
        int position = layoutParams.getViewLayoutPosition();

        String header = provider.getHeader(position);

        // 只有position为0或者是新启动的组才需要绘制header
        if (position == 0 || isGroupStart(position) ) {
           // A "↑" group start gets no gap, so its item sits directly under the previous one.
           if(header.equals("↑")){
               // "↑"分组不显示header
               outRect.top = 0;
            }else{
               // 因为需要绘制自定义组header，这里设置得足够大，那样新的组header就能显示出来
               outRect.top = headerHeight;
           }

        } else {
            // top_padding紧贴item
            outRect.top = 0;
        }
    }


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // c 是画布，parent 是RecyclerView

        int count = parent.getChildCount();
        int left = parent.getPaddingLeft();
        // Right edge sits inside the RecyclerView's right padding.
        int right = parent.getWidth() - parent.getPaddingRight();

        // Only attached children are visited, so only visible group starts get a band.
        for (int i = 0; i < count; i++) {
            // 逐一遍历可以显示的对应子view
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // 当前的item位置
            int position = layoutParams.getViewLayoutPosition();

            // 只有position为0或者是新启动的组才需要绘制header
            if (position == 0 || isGroupStart(position)) {


                // 绘制header的top起始位置，就是在当前的子view露出top的时候
                float top = child.getTop() - headerHeight;
                // The band runs from headerHeight above the child's top down to that top, which is
                // the gap made in getItemOffsets.
                float bottom = child.getTop();


                // 开始绘制背景
                c.drawRect(left, top, right, bottom, headerPaint);
                // With an 80 px header and 20 px text bounds, the baseline below is top + (80 -
                // 20) / 3 * 2 + 20 = top + 60 in integer maths. The text is then drawn 15 px
                // higher, at top + 45.
                String headerStr = provider.getHeader(position);

                if(headerStr.equals("↑")){
                    // Fully transparent, so a "↑" header shows the band but no text.
                    textPaint.setARGB(0, 0, 0, 0);
                }else{
                    textPaint.setARGB(255, 0, 0, 0);
                }



                // 获取文本的外接矩形
                textPaint.getTextBounds(headerStr, 0, headerStr.length(), textBounds);
                // 取背景高度约2/3处计算当前的baseline
                float baseLineY = top +
                        (headerHeight - textBounds.height()) / 3 * 2 + textBounds.height();

                // 绘制字体， 把字大致居中
                c.drawText(provider.getHeader(position), child.getPaddingLeft() + textLeft, baseLineY-15, textPaint);

            } else {
                // item的分割线
                float top = child.getTop();
                // Same value as top, so the divider has no height.
                float bottom = child.getTop();


                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }

    }

    /**
     * Left empty, so no header is drawn over the items.
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }
}
