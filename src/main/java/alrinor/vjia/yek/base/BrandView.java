/*
 * Draws a text-only list of brands and turns taps on a row into opening that brand's product list.
 * The caller sets width, height and imageOrword and hands over the list with setBrandList; drawing
 * and hit testing happen only when imageOrword is 2, and the list must be set before the view
 * draws in that mode. A press highlights the row under the finger by setting its isOnclick flag
 * and redrawing. Releasing clears the highlight and starts the product list screen for the row
 * under the release point.
 */
package alrinor.vjia.yek.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.CategoryProductListActivity;
import alrinor.vjia.yek.GuidPage;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.BrandBean;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

public class BrandView extends View {
	
	public int location;
	/**
	 * Set from outside before layout; onMeasure reports these unchanged, so the parent's measure
	 * specs are ignored.
	 */
	public int width,height;
	private Activity context;
	public int imageOrword = 0; //2表示文字显示的列表
	
	private ArrayList<BrandBean> brandList;
	public static final int  icon_margin_v = 45;
	public static final int  icon_margin_h = 15;
	
	/**
	 * Cached row count from setBrandList, used as the bound of both hit-test loops.
	 */
	private int size;
	
	float x,y;
	/**
	 * Row highlighted by the last press; MOVE, UP, CANCEL and OUTSIDE clear its isOnclick flag
	 * through this reference.
	 */
	private BrandBean brandBean;
	
	public BrandView(Context context, AttributeSet attributeSet) {  
        super(context, attributeSet);  

        this.context = (Activity) context;
    }  
	
	@Override
	protected void onDraw(Canvas paramCanvas) {  
       super.onDraw(paramCanvas);
       
       Paint paint= new Paint();
       paint.setAntiAlias(true);
       paint.setTextSize(18*BaseActivity.displayMetrics.density);
       
       // Row i gets its text baseline at (30 + 45i) dp, 27 dp from the left, and a separator
       // bitmap at (45 + 45i) dp; with density 2, row 1 has its baseline at 150 px and its line at
       // 180 px.
       if(imageOrword == 2){//是文字
    	   for (int i= 0; i< brandList.size(); i++) {
			if(brandList.get(i).isOnclick){
				paint.setARGB(255, 255, 0, 0);
				paramCanvas.drawText(brandList.get(i).name, 27*BaseActivity.displayMetrics.density, (30+i*icon_margin_v)*BaseActivity.displayMetrics.density, paint);
			}else {
				paint.setARGB(255, 56, 56, 56);
				paramCanvas.drawText(brandList.get(i).name, 27*BaseActivity.displayMetrics.density, (30+i*icon_margin_v)*BaseActivity.displayMetrics.density, paint);
			}
			paramCanvas.drawBitmap(Tools.getBmpFromResid(R.drawable.line, context), 21*BaseActivity.displayMetrics.density, (45+ i*icon_margin_v)*BaseActivity.displayMetrics.density, null);
		}
       }
   } 
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		  switch(event.getAction()) { 
		  case MotionEvent.ACTION_DOWN: 
			  x=event.getX(); 
			  y=event.getY();   
			  
			  if(imageOrword == 2){//是文字
				  for (int i = 0; i < size; i++) {
						// Row i owns y from 45i dp to 45(i+1) dp, left of 260 dp; with density 2,
						// a touch at y = 100 px falls in 90–180 px, so row 1 is highlighted.
						if(x<260*BaseActivity.displayMetrics.density && y > i*icon_margin_v*BaseActivity.displayMetrics.density && y < (i+1)*icon_margin_v*BaseActivity.displayMetrics.density){
							if(brandList.get(i)!=null){
								brandList.get(i).isOnclick = true;
								
								brandBean = brandList.get(i);
								invalidate();
							}
							break;
						}
				  } 
			  }
			  
			  break; 
		  case MotionEvent.ACTION_MOVE: 
			  float move = event.getY()-y;
			  // Distance is measured from the press point; once the finger drifts more than one
			  // row height (45 dp) up or down, the highlight is dropped.
			  if(!(move>icon_margin_v*BaseActivity.displayMetrics.density || move< -icon_margin_v*BaseActivity.displayMetrics.density)){ //如果移动超过出一个项范围则取消高亮
				  if(brandBean!=null){
					  invalidate();
				  }
			  }else if(brandBean!=null){
				  brandBean.isOnclick = false;
				  invalidate();
			  }
			  
			  break; 
		  case MotionEvent.ACTION_UP: 
			  if(brandBean!=null){
				  brandBean.isOnclick =false;
				  invalidate();
			  }
			  x=event.getX(); 
			  y=event.getY();   
			  
			  if(imageOrword == 2){//是文字
				  // The release point is tested again, so lifting the finger over a different row
				  // opens that row's brand, not the pressed one.
				  for (int i = 0; i < size; i++) {
						if(x<260*BaseActivity.displayMetrics.density && y > i*icon_margin_v*BaseActivity.displayMetrics.density && y < (i+1)*icon_margin_v*BaseActivity.displayMetrics.density){
							if(brandList.get(i)!=null){
								Intent hot = new Intent();
								hot.putExtra("title", "产品列表");
								hot.putExtra("button", "返回");
								hot.putExtra("keyword", "");
								hot.putExtra("command",  "productByList");
								// The brand id travels as cateid, with command productByList, to
								// the product list screen.
								hot.putExtra("cateid", brandList.get(i).brandid);
								
							 	GuidPage.context.subStartActivity(hot, CategoryProductListActivity.class, yUtils.getSubActivityLabel("CategoryProductListActivity", true), false);
							}
							break;
						}
				  } 
			  }
			  break;
		  case MotionEvent.ACTION_CANCEL:
			  if(brandBean!=null){
				  brandBean.isOnclick =false;
				  invalidate();
			  }
			  break;
		  case MotionEvent.ACTION_OUTSIDE:
			  if(brandBean!=null){
				  brandBean.isOnclick =false;
				  invalidate();
			  }
			  break;
		  } 
		  // Returning true for every event keeps the MOVE and UP events of the gesture coming to
		  // this view.
		  return true; 
		 } 
	
	public void setBrandList(ArrayList<BrandBean> brandList){
		// The count is copied at set time, so items added to the list later are not hit-tested
		// until this is called again.
		this.size = brandList.size();
		this.brandList = brandList;
	}
}
