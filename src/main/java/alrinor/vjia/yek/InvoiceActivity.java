/*
 * Lets the user enter an invoice title and pick an invoice type, then returns that choice,
 * together with the checkout state this page was given, through the static fields of DataBridge.
 * onCreate reads the extras, binds the views and builds the type list from invoiceList. It then
 * prefills the fields from any earlier title and type. The type dialog writes the chosen key into
 * invoice_msg and select. Commit checks both fields, copies everything into DataBridge with result
 * code 502 and goes back through GuidPage.context.backPage().
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.bean.ShopCarItemBean;

public class InvoiceActivity extends BaseActivity{
	private ImageView invoiceview;
	private EditText invoice_title;
	private TextView invoice_msg;
	private RelativeLayout invoice_msg_view;
	private RelativeLayout button_commit;
	private ArrayList<KVBean> invoiceList;
	private ArrayList<ShopCarItemBean> shopCaralllist;
	String invoiceiteminvoice;
	String invoiceid;
	
	private String invoicetitle;//抬头
	/**
	 * The "-1" default is always overwritten in onCreate by the "invoicetype" extra, which may be
	 * null.
	 */
	private String invoicetype="-1";//发票类别
	private String addressid;
	private String gifcardid;
	private String gifcardpass;
	private String feighttypecard;
	private String deliverytime;//配送时间
	private String carddata;
	InputMethodManager imm;//键盘管理器
	private String cashType;//货到付款的支付方式的标识
	/**
	 * Index in invoiceTypes of the current type, or -1 when none matches; with -1 the
	 * single-choice dialog opens with no item checked.
	 */
	private int select=-1;
	String [] invoiceTypes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.invoiceactivity);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//获得软键盘
		Bundle bundle=this.getIntent().getExtras();
		invoiceid=bundle.getString("invoiceid");
		invoicetitle=bundle.getString("invoicetitle");
		invoicetype=bundle.getString("invoicetype");
		invoiceList=(ArrayList<KVBean>)bundle.getSerializable("invoiceList");
		shopCaralllist=(ArrayList<ShopCarItemBean>)bundle.getSerializable("ShopCar");//购物车
		addressid=bundle.getString("addressid");//地址ID
		gifcardid=bundle.getString("gifcardid");//礼品卡id
		gifcardpass=bundle.getString("gifcardpass");//礼品卡密码
		feighttypecard=bundle.getString("feighttypecard");//配送方式
		deliverytime=this.getIntent().getStringExtra("deliverytime");//获得配送时间
		carddata=this.getIntent().getStringExtra("carddata");
		cashType=this.getIntent().getStringExtra("cashondelivertype");
	    initPage();
	    // getData must run before any click can open the dialog, because it fills invoiceTypes and select.
	    // A missing "invoiceList" extra makes getData throw.
	    getData();
	    loadData();
	}
	/**
	 * Copies each key of invoiceList into invoiceTypes in list order and sets select to the last
	 * index whose key equals the type passed in. For example, keys [A, B] with invoicetype "B"
	 * give select 1, while a null or unmatched type leaves select at -1.
	 */
	private void getData() {
		invoiceTypes = new String[invoiceList.size()];
    	for (int i = 0; i < invoiceList.size(); i++) {
    		invoiceTypes[i] = invoiceList.get(i).key;
    		if(invoicetype!=null&&invoicetype.equals(invoiceList.get(i).key)){
    			select=i;
    		}
		}
	}
	private void initPage() {
		button_commit=(RelativeLayout)findViewById(R.id.button_commit);
		invoice_title=(EditText)findViewById(R.id.invoice_title);
		invoice_msg=(TextView)findViewById(R.id.invoice_msg);
		invoiceview=(ImageView)findViewById(R.id.invoiceview);
		invoice_msg_view=(RelativeLayout)findViewById(R.id.invoice_msg_view);
		button_commit.setOnClickListener(this);
		invoiceview.setOnClickListener(this);
		invoice_msg_view.setOnClickListener(this);
	}
	/**
	 * Only non-null values are written, so the layout's own text stays in place when no earlier
	 * title or type was passed in.
	 */
	private void loadData() {
		if(invoicetitle!=null){
			invoice_title.setText(invoicetitle);
		}
		if(invoicetype!=null){
			invoice_msg.setText(invoicetype);
		}
	}
	@Override
	public void onClick(View v) {
	    super.onClick(v);
		// The title is checked before the type, and the type counts as unset when it is empty or
		// still reads "请选择"; either failure shows a toast and focuses the offending field.
		if(v.getId()==R.id.button_commit){//提交
			if(invoice_title.getText().toString().trim()!=null&&invoice_title.getText().toString().trim().length()!=0){
				if("请选择".equals(invoice_msg.getText().toString().trim())||invoice_msg.getText().toString().trim().length()==0){
					 Toast.makeText(InvoiceActivity.this, "请选择发票类别", Toast.LENGTH_SHORT).show();
					  invoice_msg.requestFocus();
				}else{
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//输入完毕，收起软键盘
					}
					// invoiceid is set to "1" here whatever "invoiceid" extra was received.
					DataBridge.invoiceid="1";
					DataBridge.invoicetitle=invoice_title.getText().toString().trim();
					DataBridge.invoicetype=invoice_msg.getText().toString().trim();
					DataBridge.shopCaralllist=shopCaralllist;
					DataBridge.addressid=addressid;
					DataBridge.gifcardid=gifcardid;
					DataBridge.gifcardpass=gifcardpass;
					DataBridge.feighttypecardnew=feighttypecard;
					DataBridge.deliverytime=deliverytime;
					DataBridge.carddata=carddata;
					DataBridge.cashondelivertype = cashType;	
					// Every DataBridge field is written before backPage() runs, so they are all
					// set by the time navigation goes back; 502 is the result code stored with
					// them.
					DataBridge.resultCode=502;
					GuidPage.context.backPage();
				}
			}else{
				 Toast.makeText(InvoiceActivity.this, "请填写发票抬头", Toast.LENGTH_SHORT).show();
				  invoice_title.requestFocus();
			}
		}else if(v.getId()==R.id.invoiceview||v.getId()==R.id.invoice_msg_view){//选择发票类别
			// Both the arrow image and the whole row open the same dialog, seeded with the current
			// select.
			new AlertDialog.Builder(InvoiceActivity.this)
			.setTitle("请选择发票类别")
			.setSingleChoiceItems(invoiceTypes, select, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes invoiceTypes, so the shown type is the chosen key. Keeping select
					// makes the dialog highlight it when reopened.
					invoice_msg.setText(invoiceTypes[which]);
					select = which;
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}
}
