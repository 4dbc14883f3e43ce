/*
 * Lists up to fifteen product attributes and an optional description. onCreate copies the key and
 * value lists into arrays of the given size, then uses the capped count to call one findViews
 * method and one setData method. Each numbered method calls the one below it first, so findViewsN
 * reveals and binds rows 1 to N and setDataN fills them in the same order. findViews must run
 * before setData because the text fields stay null until bound. With no attributes pd1 is hidden,
 * and without a description productName1 is hidden.
 */
package alrinor.vjia.yek;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 商品属性及描述页面
 */
public class ProductIntroduceActivity extends BaseActivity {

	/**
	 * Row containers: attribute row i lives in pd(i+2), so pd3 holds the first row and pd17 the
	 * fifteenth.
	 */
	private RelativeLayout pd3, pd4, pd5, pd6, pd7, pd8, pd9, pd10, pd11,
			pd12, pd13, pd14, pd15, pd16, pd17;
	/**
	 * Text views for pod1 to pod15. Only the rows in use are bound; the others stay null.
	 */
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11,
			tv12, tv13, tv14, tv15;
	/** 属性个数 */
	private int size;
	/**
	 * Parallel arrays: stringKey[i] and stringValue[i] together form row i+1.
	 */
	private String[] stringKey;
	private String[] stringValue;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productintroduce);

		// The key and value lists must hold at least size entries, since the first size items of
		// each are copied.
		size = getIntent().getIntExtra("size", 0);
		ArrayList<String> key = getIntent().getStringArrayListExtra("key");
		ArrayList<String> value = getIntent().getStringArrayListExtra("value");
		stringKey = new String[size];
		stringValue = new String[size];
		if (size == 0) {
			((RelativeLayout) findViewById(R.id.pd1)).setVisibility(View.GONE);
		} else {// 添加到数组中
			for (int i = 0; i < size; i++) {
				stringKey[i] = key.get(i);
				stringValue[i] = value.get(i);
			}
		}
		// Counts above 15 are capped: with size 20 all 20 pairs are copied, but only the first 15
		// rows appear. Size 0 falls to default and binds nothing.
		switch (Math.min(size, 15)) {
		case 1:// 一个
			findViews1();
			break;
		case 2:// 两个
			findViews2();
			break;
		case 3:// 三个
			findViews3();
			break;
		case 4:// 四个
			findViews4();
			break;
		case 5:// 五个
			findViews5();
			break;
		case 6:// 六个
			findViews6();
			break;
		case 7:// 七个
			findViews7();
			break;
		case 8:// 八个
			findViews8();
			break;
		case 9:// 九个
			findViews9();
			break;
		case 10:// 十个
			findViews10();
			break;
		case 11:// 十一个
			findViews11();
			break;
		case 12:// 十二个
			findViews12();
			break;
		case 13:// 十三个
			findViews13();
			break;
		case 14:// 十四个
			findViews14();
			break;
		case 15:// 十五个
			findViews15();
			break;
		default:
			break;
		}
		// Skipped for size 0, where no text view has been bound.
		if (size != 0)
			setData(Math.min(size, 15));
		// A null or empty description hides productName1 instead of showing an empty label.
		String description = getIntent().getStringExtra("productDescriptionValue");

		if (description != null && description.length() != 0) {
			TextView productDescriptionValue = (TextView) findViewById(R.id.productDescriptionValue);
			productDescriptionValue.setText("描述：" + description);
		} else {
			View view = findViewById(R.id.productName1);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 给控件设置值
	 * 
	 * @param size
	 */
	private void setData(int size) {
		// size here is already capped at 15 and matches the findViews call made just before, so
		// every text view touched here has been bound.
		switch (size) {
		case 1:// 一个
			setData1();
			break;
		case 2:// 两个
			setData2();
			break;
		case 3:// 三个
			setData3();
			break;
		case 4:// 四个
			setData4();
			break;
		case 5:// 五个
			setData5();
			break;
		case 6:// 六个
			setData6();
			break;
		case 7:// 七个
			setData7();
			break;
		case 8:// 八个
			setData8();
			break;
		case 9:// 九个
			setData9();
			break;
		case 10:// 十个
			setData10();
			break;
		case 11:// 十一个
			setData11();
			break;
		case 12:// 十二个
			setData12();
			break;
		case 13:// 十三个
			setData13();
			break;
		case 14:// 十四个
			setData14();
			break;
		case 15:// 十五个
			setData15();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加一个值
	 */
	private void setData1() {
		// Each row reads key, a full-width colon, then value; key A with value B gives A ： B.
		tv1.setText(stringKey[0] + " ： " + stringValue[0]);
	}

	/**
	 * 添加两个值
	 */
	private void setData2() {
		// Earlier rows are filled first, so setData3 writes tv1, then tv2, then tv3.
		setData1();
		tv2.setText(stringKey[1] + " ： " + stringValue[1]);
	}

	/**
	 * 添加三个值
	 */
	private void setData3() {
		setData2();
		tv3.setText(stringKey[2] + " ： " + stringValue[2]);
	}

	/**
	 * 添加四个值
	 */
	private void setData4() {
		setData3();
		tv4.setText(stringKey[3] + " ： " + stringValue[3]);
	}

	/**
	 * 添加五个值
	 */
	private void setData5() {
		setData4();
		tv5.setText(stringKey[4] + " ： " + stringValue[4]);
	}

	/**
	 * 添加六个数值
	 */
	private void setData6() {
		setData5();
		tv6.setText(stringKey[5] + " ： " + stringValue[5]);
	}

	/**
	 * 添加七个数值
	 */
	private void setData7() {
		setData6();
		tv7.setText(stringKey[6] + " ： " + stringValue[6]);
	}

	/**
	 * 添加八个数值
	 */
	private void setData8() {
		setData7();
		tv8.setText(stringKey[7] + " ： " + stringValue[7]);
	}

	/**
	 * 添加九个数值
	 */
	private void setData9() {
		setData8();
		tv9.setText(stringKey[8] + " ： " + stringValue[8]);
	}

	/**
	 * 添加十个数值
	 */
	private void setData10() {
		setData9();
		tv10.setText(stringKey[9] + " ： " + stringValue[9]);
	}

	/**
	 * 添加十一个数值
	 */
	private void setData11() {
		setData10();
		tv11.setText(stringKey[10] + " ： " + stringValue[10]);
	}

	/**
	 * 添加十二个数值
	 */
	private void setData12() {
		setData11();
		tv12.setText(stringKey[11] + " ： " + stringValue[11]);
	}

	/**
	 * 添加十三个数值
	 */
	private void setData13() {
		setData12();
		tv13.setText(stringKey[12] + " ： " + stringValue[12]);
	}

	/**
	 * 添加十四个数值
	 */
	private void setData14() {
		setData13();
		tv14.setText(stringKey[13] + " ： " + stringValue[13]);
	}

	/**
	 * 添加十五个数值
	 */
	private void setData15() {
		setData14();
		// Top of the setData chain, reached only when fifteen or more attributes were passed.
		tv15.setText(stringKey[14] + " ： " + stringValue[14]);
	}

	/**
	 * Calls findViews14 first, so all fifteen rows are bound. For size 3 the chain runs
	 * findViews3, findViews2, then findViews1, showing pd3 to pd5 and binding tv1 to tv3.
	 */
	private void findViews15() {
		findViews14();
		pd17 = (RelativeLayout) findViewById(R.id.pd17);
		// Each step makes both the row container and its text view visible.
		pd17.setVisibility(View.VISIBLE);
		tv15 = (TextView) findViewById(R.id.pod15);
		tv15.setVisibility(View.VISIBLE);
	}

	private void findViews14() {
		findViews13();
		pd16 = (RelativeLayout) findViewById(R.id.pd16);
		pd16.setVisibility(View.VISIBLE);
		tv14 = (TextView) findViewById(R.id.pod14);
		tv14.setVisibility(View.VISIBLE);
	}

	private void findViews13() {
		findViews12();
		pd15 = (RelativeLayout) findViewById(R.id.pd15);
		pd15.setVisibility(View.VISIBLE);
		tv13 = (TextView) findViewById(R.id.pod13);
		tv13.setVisibility(View.VISIBLE);
	}

	private void findViews12() {
		findViews11();
		pd14 = (RelativeLayout) findViewById(R.id.pd14);
		pd14.setVisibility(View.VISIBLE);
		tv12 = (TextView) findViewById(R.id.pod12);
		tv12.setVisibility(View.VISIBLE);
	}

	private void findViews11() {
		findViews10();
		pd13 = (RelativeLayout) findViewById(R.id.pd13);
		pd13.setVisibility(View.VISIBLE);
		tv11 = (TextView) findViewById(R.id.pod11);
		tv11.setVisibility(View.VISIBLE);
	}

	private void findViews10() {
		findViews9();
		pd12 = (RelativeLayout) findViewById(R.id.pd12);
		pd12.setVisibility(View.VISIBLE);
		tv10 = (TextView) findViewById(R.id.pod10);
		tv10.setVisibility(View.VISIBLE);
	}

	private void findViews9() {
		findViews8();
		pd11 = (RelativeLayout) findViewById(R.id.pd11);
		pd11.setVisibility(View.VISIBLE);
		tv9 = (TextView) findViewById(R.id.pod9);
		tv9.setVisibility(View.VISIBLE);
	}

	private void findViews8() {
		findViews7();
		pd10 = (RelativeLayout) findViewById(R.id.pd10);
		pd10.setVisibility(View.VISIBLE);
		tv8 = (TextView) findViewById(R.id.pod8);
		tv8.setVisibility(View.VISIBLE);
	}

	private void findViews7() {
		findViews6();
		pd9 = (RelativeLayout) findViewById(R.id.pd9);
		pd9.setVisibility(View.VISIBLE);
		tv7 = (TextView) findViewById(R.id.pod7);
		tv7.setVisibility(View.VISIBLE);
	}

	private void findViews6() {
		findViews5();
		pd8 = (RelativeLayout) findViewById(R.id.pd8);
		pd8.setVisibility(View.VISIBLE);
		tv6 = (TextView) findViewById(R.id.pod6);
		tv6.setVisibility(View.VISIBLE);
	}

	private void findViews5() {
		findViews4();
		pd7 = (RelativeLayout) findViewById(R.id.pd7);
		pd7.setVisibility(View.VISIBLE);
		tv5 = (TextView) findViewById(R.id.pod5);
		tv5.setVisibility(View.VISIBLE);
	}

	private void findViews4() {
		findViews3();
		pd6 = (RelativeLayout) findViewById(R.id.pd6);
		pd6.setVisibility(View.VISIBLE);
		tv4 = (TextView) findViewById(R.id.pod4);
		tv4.setVisibility(View.VISIBLE);
	}

	private void findViews3() {
		findViews2();
		pd5 = (RelativeLayout) findViewById(R.id.pd5);
		pd5.setVisibility(View.VISIBLE);
		tv3 = (TextView) findViewById(R.id.pod3);
		tv3.setVisibility(View.VISIBLE);
	}

	private void findViews2() {
		findViews1();
		pd4 = (RelativeLayout) findViewById(R.id.pd4);
		pd4.setVisibility(View.VISIBLE);
		tv2 = (TextView) findViewById(R.id.pod2);
		tv2.setVisibility(View.VISIBLE);
	}

	/**
	 * Base of the chain and the only findViews method that calls no other; it binds the first row,
	 * pd3 with pod1.
	 */
	private void findViews1() {
		pd3 = (RelativeLayout) findViewById(R.id.pd3);
		pd3.setVisibility(View.VISIBLE);
		tv1 = (TextView) findViewById(R.id.pod1);
		tv1.setVisibility(View.VISIBLE);
	}

}
