/*
 * Lets the user fill in a shipping address, either creating a new one or editing one passed in
 * through the launching intent when typeid is 1. Province, city and area are picked in cascading
 * single-choice dialogs filled from local SQLite tables through CityDBHelper, and each level is
 * filtered by the id chosen at the level above. Picking an area also fills in its postcode. On
 * submit the fields are checked in a fixed order, then a background thread posts them to the
 * AddAddress or EditAddress service and reports back through the handler. On success the handler
 * writes results into DataBridge and leaves the page, and the threadid and intdata fields, set by
 * the worker threads, tell the handler and the retry dialog which request ran.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import alrinor.vjia.yek.bean.AddressEditBean;
import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.db.CityDBHelper;
import alrinor.vjia.yek.json.AddressEditJson;
import alrinor.vjia.yek.json.AddressUpdateJson;
import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;

/**
 * 地址编辑，增加新的地址
 */
public class AddressEditActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Form widgets. tel_edit holds the mobile number and tel_edit_ the fixed-line number: each is
	 * checked with the matching validator and sent under the request key mobile or phone
	 * respectively.
	 */
	private EditText consignee_edit;
	private TextView province_text;
	private TextView city_text;
	private TextView area_text;
	private EditText addr_edit;
	private EditText postcode_edit;
	private EditText tel_edit;
	private EditText tel_edit_;
	private TextView addaddresslist;
	
	
	/**
	 * Current address values. In edit mode they are seeded from intent extras, and the picker
	 * dialogs overwrite provinceValue, cityValue, areaValue and postcodeValue. The request threads
	 * send these fields for province, city and area rather than the TextView text.
	 */
	String consigneeValue;
	String teleValue;
	String provinceValue;
	String cityValue;
	String areaValue;
	String postcodeValue;
	String addrValue;
	String phoneValue;
	/**
	 * Id of the address being edited, sent as addressid to EditAddress; it is only assigned in
	 * edit mode.
	 */
	String addressid;
	
	/**
	 * Context carried in from a dealcentre launch. It is read from the intent only when pathsource
	 * is dealcentre, and is copied into DataBridge after a successful add.
	 */
	private String pathfrom;
	private String addressidFromOther;
	private String gifcardid;
	private String gifcardpass;
	private String pathsource;
	private String feighttypecard;
	private String deliverytime;
	private String carddata;
	private String cashType;
	
	/**
	 * Rows loaded from the province, city and area tables; each loader replaces its list with a
	 * new one on every call.
	 */
	private CityDBHelper cityDBHelper;
	private ArrayList<Province> privinceList;
	private ArrayList<City> cityList;
	private ArrayList<Area> areaList;


	/**
	 * Ids of the selected province and city, used as the father filter when the next level is
	 * loaded.
	 */
	private String provinceId;
	private String cityId;
	
	/**
	 * Positions of the current choices in pArray, cArray and aArray, passed as the checked item of
	 * each picker dialog; -1 leaves no item checked.
	 */
	private int provinceIndex = -1;
	private int cityIndex = -1;
	private int areaIndex = -1;
	
	RelativeLayout addressedit_consignee_re;
	RelativeLayout addressedit_province_re;
	RelativeLayout addressedit_city_re;
	RelativeLayout addressedit_area_re;
	RelativeLayout addressedit_addr_re;
	RelativeLayout addressedit_postcode_re;
	RelativeLayout addressedit_tel_re_;
	RelativeLayout addressedit_tel_re;
	private View address_submit;
	private View address_cancel;
	
	/**
	 * Display names parallel to privinceList, cityList and areaList, so one dialog position
	 * indexes both the array and the list.
	 */
	private String[] pArray;
	private String[] cArray;
	private String[] aArray;
	
	/**
	 * A value of 1 puts the page in edit mode. It is read from the typeid extra with a default of
	 * 0, and the handler sets it back to 0 after a successful request.
	 */
	private int typeid;
	
	/**
	 * Tells the retry dialog which request to repeat: 2 for add, 3 for update. The worker thread
	 * sets it on a timeout-type response.
	 */
	private int intdata = 0;
	
	/**
	 * Which request succeeded: 3 after add, 4 after update. The handler's success branch picks its
	 * behaviour from this value.
	 */
	int threadid = 1;
	
	int type;
	
	/**
	 * Parsed response of the last successful request; after an add, the handler reads addressid
	 * from it.
	 */
	AddressEditBean addresseditbean;
	
	/**
	 * Binds the views and reads the launch context. In edit mode it also fills the form and
	 * rebuilds the cascade state, so the pickers open with the saved values checked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addresseditactivity);
		Bundle bundle = this.getIntent().getExtras();
		// initPage must run first, because the edit-mode branch below writes into the views it
		// looks up.
		initPage();
		
		// The launching intent must carry pathsource, since equals is called on it directly.
		pathsource = this.getIntent().getExtras().getString("pathsource");
		if(pathsource.equals("dealcentre")) {
			addressidFromOther = bundle.getString("addressid");
			gifcardid = bundle.getString("gifcardid");
			gifcardpass = bundle.getString("gifcardpass");
			feighttypecard = bundle.getString("feighttypecard");
			deliverytime = this.getIntent().getStringExtra("deliverytime");
			carddata = this.getIntent().getStringExtra("carddata");
			cashType = this.getIntent().getStringExtra("cashondelivertype");
			pathfrom = bundle.getString("pathfrom");
        }
		
		// A missing typeid extra gives 0, which selects add mode.
		typeid = this.getIntent().getIntExtra("typeid", 0);
		
		if(typeid == 1) {
			consigneeValue = this.getIntent().getStringExtra("consigneeValue");
			teleValue = this.getIntent().getStringExtra("teleValue");
			provinceValue = this.getIntent().getStringExtra("provinceValue");
			cityValue = this.getIntent().getStringExtra("cityValue");
			areaValue = this.getIntent().getStringExtra("areaValue");
			postcodeValue = this.getIntent().getStringExtra("postcodeValue");
			addrValue = this.getIntent().getStringExtra("addrValue");
			addressid = this.getIntent().getStringExtra("addressid");
			phoneValue = this.getIntent().getStringExtra("phoneValue");
			
			consignee_edit.setText(consigneeValue);
			province_text.setText(provinceValue);
			city_text.setText(cityValue);
			area_text.setText(areaValue);
			addr_edit.setText(addrValue);
			postcode_edit.setText(postcodeValue);
			tel_edit_.setText(phoneValue);
			tel_edit.setText(teleValue);
			addaddresslist.setText("修改收获地址");
			
			// In edit mode the postcode is read-only, just as it becomes after a choice in the
			// area picker.
			postcode_edit.setEnabled(false);
			
			// Rebuilds the three levels from the saved names: find the province id by name, load
			// its cities, find the city id, then load its areas. Each position is recorded so the
			// dialogs open with the saved choice checked. For example, if provinceValue equals
			// pArray[4], provinceIndex becomes 4; where a name repeats, the last match wins.
			getProvinceList();
        	initProvinceData();
        	
        	for(Province provice : privinceList) {
        		if(provinceValue.equals(provice.provincName)) {
        			provinceId = provice.provinceId;
        		}
        	}
        	
        	for (int i = 0; i < pArray.length; i++) {
    			if(provinceValue.equals(pArray[i])) {
    				provinceIndex = i;
    			}
    		}
        	
        	// If no province name matched, provinceId stays null and the where clause reads father
        	// = null. That matches no rows, so cityList and cArray come back empty.
        	getCityList(provinceId);
        	initCityData();
        	
        	for(City city : cityList) {
        		if(cityValue.equals(city.cityName)) {
        			cityId = city.cityID;
        		}
    		}
        	
        	for (int i = 0; i < cArray.length; i++) {
    			if(cityValue.equals(cArray[i])) {
    				cityIndex = i;
    			}
			}
        	
        	getArea(cityId);
        	initAreaData();
        	for (int i = 0; i < aArray.length; i++) {
    			if(areaValue.equals(aArray[i])) {
    				areaIndex = i;
    			}
    		}
		}
		
		// This builder is shared by alertDialog and loadDataErrorDialog, which set the title,
		// message and buttons again before each show.
		adb = new AlertDialog.Builder(this);
	}
	
	/**
	 * Looks up the form views and registers this activity as click listener for the three picker
	 * rows and the two buttons; the remaining rows get no listener. It also creates the
	 * CityDBHelper that each list loader opens.
	 */
	public void initPage() {
		consignee_edit = (EditText)findViewById(R.id.consignee_edit);
		province_text = (TextView)findViewById(R.id.province_text);
		city_text = (TextView)findViewById(R.id.city_text);
		area_text = (TextView)findViewById(R.id.area_text);
		addr_edit = (EditText)findViewById(R.id.addr_edit);
		postcode_edit = (EditText)findViewById(R.id.postcode_edit);
		tel_edit = (EditText)findViewById(R.id.tel_edit);
		tel_edit_ = (EditText)findViewById(R.id.tel_edit_);
		addaddresslist = (TextView)findViewById(R.id.addaddresslist);
		
		addressedit_consignee_re = (RelativeLayout)findViewById(R.id.addressedit_consignee_re);
		addressedit_province_re = (RelativeLayout)findViewById(R.id.addressedit_province_re);
		addressedit_city_re = (RelativeLayout)findViewById(R.id.addressedit_city_re);
		addressedit_area_re = (RelativeLayout)findViewById(R.id.addressedit_area_re);
		addressedit_addr_re = (RelativeLayout)findViewById(R.id.addressedit_addr_re);
		addressedit_postcode_re = (RelativeLayout)findViewById(R.id.addressedit_postcode_re);
		addressedit_tel_re = (RelativeLayout)findViewById(R.id.addressedit_tel_re);
		
		addressedit_province_re.setOnClickListener(this);
        addressedit_city_re.setOnClickListener(this);
        addressedit_area_re.setOnClickListener(this);
        
        address_submit = findViewById(R.id.address_submit);
        address_cancel = findViewById(R.id.address_cancel);
        
        address_submit.setOnClickListener(this);
        address_cancel.setOnClickListener(this);
		
		cityDBHelper = new CityDBHelper(this);
	}

	/**
	 * Sends picker-row clicks to the matching picker method and handles submit and cancel.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		//省 
		case R.id.addressedit_province_re: {
			addListenProvince();
			break;
		}
		//市
		case R.id.addressedit_city_re: {
			addListenCity();
			break;
		}
		//区
		case R.id.addressedit_area_re: {
			addLitenerArea();
			break;
		}
		// Both modes run the same checks in the same order and stop at the first failure:
		// consignee, postcode, detail address, province, city, area, then at least one phone, then
		// the format of each phone given. The modes differ only in calling updateData or addAddr.
		case R.id.address_submit: {
			if(typeid == 1)
			{
				if(consignee_edit.getText() == null || "".equals(consignee_edit.getText().toString().trim())){
					alertDialog(getString(R.string.errorTitle), "收货人不能为空");
					return;
				}
				else if(postcode_edit.getText() == null || "".equals(postcode_edit.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "邮编不能为空");
					return;
				}
				else if(addr_edit.getText() == null || "".equals(addr_edit.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "详细地址不能为空");
					return;
				}
				else if(province_text.getText() == null || "".equals(province_text.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "省份不能为空");
					return;
				}
				else if(city_text.getText() == null || "".equals(city_text.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "城市不能为空");
					return;
				}
				else if(area_text.getText() == null || "".equals(area_text.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "地区不能为空");
					return;
				}
				else if("".equals(tel_edit.getText().toString().trim()) && "".equals(tel_edit_.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "必须填写一个联系方式");
					return;
				}
				else if(tel_edit_.getText() != null && !tel_edit_.getText().toString().equals("") && !isPhoneNumber(tel_edit_.getText().toString()))
				{
					alertDialog(getString(R.string.errorTitle), "固定号码格式不对");
					return;
				}
				else if(tel_edit.getText() != null && !tel_edit.getText().toString().equals("") && !isMobileNumber(tel_edit.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "手机号码格式不对");
					return;
				}
				
				// 检测网络
				if(Tools.isAccessNetwork(this)) {
					waitDialog();
					updateData();
				} else {
					handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
				}
			}
			else {
				if(consignee_edit.getText() == null || "".equals(consignee_edit.getText().toString().trim())){
					alertDialog(getString(R.string.errorTitle), "收货人不能为空");
					return;
				}
				else if(postcode_edit.getText() == null || "".equals(postcode_edit.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "邮编不能为空");
					return;
				}
				else if(addr_edit.getText() == null || "".equals(addr_edit.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "详细地址不能为空");
					return;
				}
				else if(province_text.getText() == null || "".equals(province_text.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "省份不能为空");
					return;
				}
				else if(city_text.getText() == null || "".equals(city_text.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "城市不能为空");
					return;
				}
				else if(area_text.getText() == null || "".equals(area_text.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "地区不能为空");
					return;
				}
				else if("".equals(tel_edit.getText().toString().trim()) && "".equals(tel_edit_.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "必须填写一个联系方式");
					return;
				}
				else if(tel_edit_.getText() != null && !tel_edit_.getText().toString().equals("") && !isPhoneNumber(tel_edit_.getText().toString()))
				{
					alertDialog(getString(R.string.errorTitle), "固定号码格式不对");
					return;
				}
				else if(tel_edit.getText() != null && !tel_edit.getText().toString().equals("") && !isMobileNumber(tel_edit.getText().toString().trim()))
				{
					alertDialog(getString(R.string.errorTitle), "手机号码格式不对");
					return;
				}
				// 检测网络
				if(Tools.isAccessNetwork(this)) {
					waitDialog();
					addAddr();
				} else {
					handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
				}
			}
			
			break;
		}
		case R.id.address_cancel: {
			// Cancel goes back through GuidPage without writing anything to DataBridge.
			GuidPage.context.backPage();
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * Posts the form to User/AddAddress on a new thread and turns Tools.responseValue into a
	 * handler message. A value of 1 stores the parsed bean and sets threadid to 3. Values 2, 3 or
	 * 6 set intdata to 2 for retry and send a timeout. A value of 5 copies Tools.ERRORMESG and
	 * sends an error, and any other value sends no message.
	 */
	public void addAddr(){
		new Thread(new Runnable() {
			public synchronized void run() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// Session fields come from preferences and default to empty strings. Name, detail,
				// postcode and both phones are read from the views; province, city and area come
				// from the fields set by the pickers or the intent.
				hashMap.put("userid", pref.getString(Constant.USER_USERID, ""));
				hashMap.put("username", pref.getString(Constant.USER_NAME, ""));
				hashMap.put("userSign", pref.getString(Constant.USER_SIGN, ""));
				hashMap.put("sessionid", pref.getString(Constant.USER_SESSIONID, ""));
				hashMap.put("fullname", Tools.isNull(consignee_edit.getText().toString()));
				hashMap.put("province", Tools.isNull(provinceValue));
				hashMap.put("city", Tools.isNull(cityValue));
				hashMap.put("area", Tools.isNull(areaValue));
				hashMap.put("addressdetail", Tools.isNull(addr_edit.getText().toString()));
				hashMap.put("post", Tools.isNull(postcode_edit.getText().toString()));
				hashMap.put("phone", Tools.isNull(tel_edit_.getText().toString()));
				hashMap.put("mobile", Tools.isNull(tel_edit.getText().toString()));
				
				
				Object object = Tools.getObject("User/AddAddress", hashMap, new AddressEditJson());
				if(Tools.responseValue == 1)
				{
					addresseditbean = (AddressEditBean)object;
					threadid = 3;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				}
				else if(Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3){
					intdata = 2;
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				}
				else if(Tools.responseValue == 5){
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
				
			}
		}).start();
	}
	
	/**
	 * Works like addAddr but posts to user/EditAddress with addressid and parses with
	 * AddressUpdateJson. It sets threadid to 4 on success or intdata to 3 for retry, and sends the
	 * signature under the key usersign where the add request uses userSign.
	 */
	void updateData() {
		new Thread(new Runnable() {
			public synchronized void run() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("userid", pref.getString(Constant.USER_USERID, ""));
				hashMap.put("username", pref.getString(Constant.USER_NAME, ""));
				hashMap.put("usersign", pref.getString(Constant.USER_SIGN, ""));
				hashMap.put("sessionid", pref.getString(Constant.USER_SESSIONID, ""));
				hashMap.put("addressid", Tools.isNull(addressid));
				hashMap.put("fullname", Tools.isNull(consignee_edit.getText().toString()));
				hashMap.put("province", Tools.isNull(provinceValue));
				hashMap.put("city", Tools.isNull(cityValue));
				hashMap.put("area", Tools.isNull(areaValue));
				hashMap.put("addressdetail", Tools.isNull(addr_edit.getText().toString()));
				hashMap.put("post", Tools.isNull(postcode_edit.getText().toString()));
				hashMap.put("phone", Tools.isNull(tel_edit_.getText().toString()));
				hashMap.put("mobile", Tools.isNull(tel_edit.getText().toString()));
				
				
				Object object = Tools.getObject("user/EditAddress", hashMap, new AddressUpdateJson());
				if(Tools.responseValue == 1)
				{
					addresseditbean = (AddressEditBean)object;
					threadid = 4;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				}
				else if(Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3){
					intdata = 3;
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				}
				else if(Tools.responseValue == 5){
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
				
			}
		}).start();
	}
	
	/**
	 * Shows the shared builder with a retry button and a neutral button that only closes it. When
	 * the network is reachable, retry reruns addAddr or updateData according to intdata; any other
	 * intdata value just shows the wait dialog.
	 */
	private void loadDataErrorDialog(String errorTitle, String errorContent) {
		adb.setTitle(errorTitle);
		adb.setMessage(errorContent);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 检测网络
						if (Tools.isAccessNetwork(AddressEditActivity.this)) {
							waitDialog();
							if(intdata == 2){
								addAddr();
							}
							else if(intdata == 3){
								updateData();
							}
							
						} else{
							handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
						}
					}
				});
		adb.setNeutralButton(getString(R.string.know),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					
					}
				});
		adb.show();

	}
	
	/**
	 * Reuses the shared builder for validation messages, with an OK button that only closes the
	 * dialog.
	 */
	private void alertDialog(String errorTitle, String errorContent) {
		adb.setTitle(errorTitle);
		adb.setMessage(errorContent);
		adb.setPositiveButton("确定", null);
		adb.show();
	}
	
	/**
	 * Needs a trimmed consignee name first, then reloads provinces and shows them with
	 * provinceIndex checked. Picking one stores its name and id and clears the city and area text,
	 * so those pickers have to be used again.
	 */
	public void addListenProvince(){
		if(consignee_edit.getText().toString().trim().length()== 0){
			Toast.makeText(AddressEditActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
			consignee_edit.requestFocus();
		}
		else{
			getProvinceList();
        	initProvinceData();
			new AlertDialog.Builder(AddressEditActivity.this)
             .setTitle("请选择省份")
             .setSingleChoiceItems(pArray,provinceIndex,new DialogInterface.OnClickListener() {

                     public void onClick(DialogInterface dialog, int which) {
                    	 provinceIndex=which;
                         province_text.setText(pArray[which]);
                         provinceValue = pArray[which];
                         // The position which also indexes privinceList, since pArray was built
                         // from it in the same order.
                         provinceId = privinceList.get(which).provinceId;
                         
                         city_text.setText("");
                         city_text.setHint("请选择");
                         
                         area_text.setText("");
                         area_text.setHint("请选择");
                         dialog.dismiss();
                     }
                 })
              .show();
		}
	}
	
	/**
	 * Needs consignee and province text, then loads the cities whose father equals provinceId and
	 * shows them with cityIndex checked. This name check does not trim, unlike the one in the
	 * province picker.
	 */
	public void addListenCity(){
		if (consignee_edit.getText().toString().length() == 0) {
			consignee_edit.requestFocus();
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}

		if (province_text.getText().toString().length() == 0) {
			province_text.requestFocus();
			Toast.makeText(AddressEditActivity.this, "请输入省份",
					Toast.LENGTH_SHORT).show();
			return;
		} 
		else{
			getCityList(provinceId);
	    	initCityData();
	    	new AlertDialog.Builder(this)
             .setTitle("请选择城市")
             .setSingleChoiceItems(cArray, cityIndex,
                     new DialogInterface.OnClickListener() {

                         public void onClick(DialogInterface dialog,int which) {
                        	 cityIndex=which;
                             city_text.setText(cArray[which]);
                             cityValue = cArray[which];
                             // Picking a city clears the area text, because the area list now
                             // belongs to a different city.
                             cityId= cityList.get(which).cityID;
                             
                             area_text.setText("");
                             area_text.setHint("请选择");
                             dialog.dismiss();
                         }
                     })
              .show();
		}
	
	}
	
	/**
	 * Needs consignee, province and city text, then loads the areas of cityId. Choosing one also
	 * writes its postcode into the form and into postcodeValue, and locks the postcode field so it
	 * follows the chosen area.
	 */
	public void addLitenerArea(){
		if (consignee_edit.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			consignee_edit.requestFocus();
			return;
		} else if (province_text.getText().toString().length() == 0) {
			province_text.requestFocus();
			Toast.makeText(this, "请输入省份", Toast.LENGTH_SHORT).show();
			return;
		} else if (city_text.getText().toString().length() == 0) {
			city_text.requestFocus();
			Toast.makeText(this, "请输入城市", Toast.LENGTH_SHORT).show();
			return;
		} 
		else{
			getArea(cityId);
	    	initAreaData();
	    	new AlertDialog.Builder(this)
             .setTitle("请选择地区")
             .setSingleChoiceItems(aArray,areaIndex,
                     new DialogInterface.OnClickListener() {

                         public void onClick(DialogInterface dialog,int which) {
                        	 areaIndex=which;
                             area_text.setText(aArray[which]);
                             areaValue = aArray[which];
                             postcode_edit.setText(areaList.get(which).postCode);
                             postcodeValue = areaList.get(which).postCode;
                             postcode_edit.setEnabled(false);
                             dialog.dismiss();
                         }
                     })
              .show();
		}
		
	}
	
	/**
	 * Reads every province row into a new privinceList in cursor order. Any exception is
	 * swallowed, leaving the list empty or partly filled. The cursor and database are closed in
	 * finally, and only when a cursor was obtained.
	 */
	public void getProvinceList(){
		   privinceList = new ArrayList<AddressEditActivity.Province>();
		   SQLiteDatabase db = cityDBHelper.getReadableDatabase();
		   String[] columns_p = {"provinceID","province"};
		   Cursor cursor = null;
		   try{
			   cursor = db.query("province", columns_p, null, null, null, null, null);
			   while (cursor.moveToNext()) {
				   	Province province = new Province();
				   	province.provinceId = cursor.getString(0);
				   	province.provincName = cursor.getString(1);
					privinceList.add(province);
				}
		   }
		   catch (Exception e) {
		   } finally {
				if (cursor != null) {
					cursor.close();
					db.close();
				}
		   }
			
	}
	
	/**
	 * Loads the cities whose father column equals id, keeping only rows whose IsShow column is
	 * "1". The id is joined into the where clause as text, and isShow on each City is left unset.
	 */
	public void getCityList(String id){
		   cityList = new ArrayList<AddressEditActivity.City>();
		   SQLiteDatabase db = cityDBHelper.getReadableDatabase();
		   String[] columns_c = {"cityID","CityName","father","IsShow"};
		   String where = "father = "+id;
		   Cursor cursor = null;
		   try{
			   cursor = db.query("city", columns_c, where, null, null, null, null);
			   while (cursor.moveToNext()) {
				   	if("1".equals(cursor.getString(3))){
						City city = new City();
					   	city.cityID = cursor.getString(0);
					   	city.cityName = cursor.getString(1);
					   	city.father = cursor.getString(2);
					   	cityList.add(city);
					   	}	
					}
		   }
		   catch (Exception e) {
		   } finally {
				if (cursor != null) {
					cursor.close();
					db.close();
				}
		   }
			
	}
	
	/**
	 * Loads the areas whose father equals id and whose IsShow is "1", reading PostalCode from
	 * column 4 into postCode. It shares the error handling and closing rules of the other loaders.
	 */
	public void getArea(String id){
		   areaList = new ArrayList<AddressEditActivity.Area>();
		   SQLiteDatabase db = cityDBHelper.getReadableDatabase();
		   String[] columns_a = {"areaID","area","father","IsShow","PostalCode"};
		   String where = "father = "+id;
		   Cursor cursor = null;
		   try{
			   cursor = db.query("area", columns_a, where, null, null, null, null);
			   while (cursor.moveToNext()) {
				   	if("1".equals(cursor.getString(3))){
						Area area = new Area();
					   	area.areaId = cursor.getString(0);
					   	area.areaName = cursor.getString(1);
					   	area.father = cursor.getString(2);
					   	area.postCode = cursor.getString(4);
					   	areaList.add(area);
				   	}	
				}
		   }
		   catch (Exception e) {
		   } finally {
				if (cursor != null) {
					cursor.close();
					db.close();
				}
		   }
			
	}
	
	/**
	 * One province row; its id is the father key that city rows point to.
	 */
	class Province{
		public String provinceId;
		public String provincName;
	}
	
	/**
	 * One visible city row; father holds the id of its province.
	 */
	class City{
		public String cityID;
		public String cityName;
		public String father;
		public String isShow;
	}
	
	/**
	 * One visible area row; father holds its city id.
	 */
	class Area{
		public String areaId;
		public String areaName;
		public String father;
		public String isShow;
		public String postCode; //邮政编码
	}
	
	/**
	 * Must run after getProvinceList, so that each pArray position lines up with privinceList.
	 */
	void initProvinceData() {

		pArray = new String[privinceList.size()];
		for (int i = 0; i < privinceList.size(); i++) {
			pArray[i] = privinceList.get(i).provincName;
		}
	}
	
	/**
	 * Must run after getCityList, keeping cArray aligned with cityList.
	 */
	void initCityData() {

		cArray = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			cArray[i] = cityList.get(i).cityName;
		}
	}
	
	/**
	 * Must run after getArea, keeping aArray aligned with areaList.
	 */
	void initAreaData() {

		aArray = new String[areaList.size()];
		for (int i = 0; i < areaList.size(); i++) {
			aArray[i] = areaList.get(i).areaName;
		}
	}

	
	//固定电话号码检测
	boolean isPhoneNumber(String phone) {
		// An optional area code of 0 plus two or three digits, then a local part that starts with
		// 2 to 9 and has seven or eight digits (this group may repeat), then an optional
		// one-to-four-digit tail. For example, 01087654321 splits into 010 and 87654321 and
		// matches.
		String regExp = "^(0[0-9]{2,3})?([2-9][0-9]{6,7})+([0-9]{1,4})?$";
		return Pattern.matches(regExp, phone);
	}
	
	//手机电话号码检测
	boolean isMobileNumber(String mobiles) {
		// Eleven digits in all, starting with 1, then either 3 with any digit or one of the listed
		// pairs, then eight more digits. For example, 13812345678 matches through the 3[0-9]
		// branch, while 14412345678 fails because 44 is not listed.
		String regExp = "^[1](([3][0-9]{1})|45|47|50|51|52|53|55|56|57|58|59|80|82|85|86|87|88|89)[0-9]{8}$";
		return Pattern.matches(regExp, mobiles);
	}
	
	/**
	 * Created during construction on the main thread, so the worker threads send their results
	 * here for UI work. On success it sets Constant.IS_LOGIN and resets typeid. After an update it
	 * sets resultCode 801 and goes back. After an add it shows a toast; for a dealcentre launch it
	 * pops the stack when pathfrom was given and copies the new address id and the carried order
	 * context into DataBridge with resultCode 555, or sets 802 for an account launch, and then
	 * goes back.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Constant.GET_TEXTDATA_OK:
					Constant.IS_LOGIN = true;
					typeid = 0;
					if(threadid == 4){
						DataBridge.resultCode = 801;
						GuidPage.context.backPage();
					}
					else if(threadid == 3){
						Toast.makeText(AddressEditActivity.this, "地址添加成功", Toast.LENGTH_SHORT).show();
						if("dealcentre".equals(pathsource)) {
							if(pathfrom != null) {
								ActivityStack.popStack();
							}
							DataBridge.resultCode = 555;
							DataBridge.addressid = addresseditbean.addressid;
							DataBridge.gifcardid = Tools.isNull(gifcardid);
							DataBridge.gifcardpass = Tools.isNull(gifcardpass);
							DataBridge.feighttypecard = feighttypecard;
							DataBridge.deliverytime = deliverytime;
							DataBridge.carddata = carddata;
							DataBridge.cashondelivertype = cashType;
						}
						else if(pathsource.equals("account")){
							DataBridge.resultCode = 802;
						}
						GuidPage.context.backPage();
					}
					break;
				
				case Constant.GET_DATA_TIMEOUT:
					// The retry dialog is shown only while isLeave is true.
					if(isLeave){
						loadDataErrorDialog(
								getString(R.string.errorTitle), getString(R.string.errorContent));
					}
					break;
				case Constant.GET_TEXTDATA_ERROR:
					// Shows Tools.ERRORMESG directly, the same value the thread copied into
					// errorMesg.
					Toast.makeText(AddressEditActivity.this,
							Tools.ERRORMESG, Toast.LENGTH_SHORT).show();
					break;
				case Constant.ISNOTNET:
					noNetDialog();// 网络未连接
					break;
			}
			
			// Every handled message, the no-network case included, ends by cancelling dialog when
			// it is set.
			if (dialog != null)
				dialog.cancel();
		}

	};
}
