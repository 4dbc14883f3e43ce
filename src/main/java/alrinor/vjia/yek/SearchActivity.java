/*
 * Runs the search tab: fifteen hot-word slots filled from a background request, ten history slots
 * kept in shared preferences under the keys searchnote0 to searchnote9, and a text box. Tapping
 * any word slot or the search icon goes through search, which hides the keyboard, records the word
 * in history and opens the product list with the keyword in the intent. The loader thread stores
 * hotSearchBean and then posts a code to the handler, which draws the words on the main thread and
 * closes the wait dialog. onResume starts a load only while no hot words are held.
 */
package alrinor.vjia.yek;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.NewHotSearchBean;
import alrinor.vjia.yek.json.HotKeywordJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

import yek.event.EventHelp;

/**
 * 搜索页（底部"搜索"标签）：热门关键词、搜索历史、搜索框
 */
public class SearchActivity extends BaseActivity {
	/** 热门关键词，3行各5个 */
	private static final int[] HOT_IDS = { R.id.textview1, R.id.textview2, R.id.textview3, R.id.textview4, R.id.textview5,
			R.id.textview6, R.id.textview7, R.id.textview8, R.id.textview9, R.id.textview10, R.id.textview11,
			R.id.textview12, R.id.textview13, R.id.textview14, R.id.textview15 };
	/** 搜索历史，2行各5个，与searchnote0..9对应 */
	private static final int[] NOTE_IDS = { R.id.textview21, R.id.textview22, R.id.textview23, R.id.textview24,
			R.id.textview25, R.id.textview26, R.id.textview27, R.id.textview28, R.id.textview29, R.id.textview30 };
	/**
	 * Sets how many preference keys are read, written and cleared; it equals NOTE_IDS.length, and
	 * showSearchNote walks noteViews, so changing one count without the other leaves slots unsaved
	 * or unshown.
	 */
	private static final int NOTE_NUM = 10;

	/**
	 * Filled in initPage in the same order as HOT_IDS and NOTE_IDS, so index i of a view array is
	 * the slot whose id is at index i.
	 */
	private TextView[] hotViews = new TextView[HOT_IDS.length];
	private TextView[] noteViews = new TextView[NOTE_IDS.length];
	private View layout_searchnote;
	private EditText textview_search;
	private InputMethodManager inputMethodManager;
	/**
	 * Written by the loader thread before it posts the success code; null means nothing has loaded
	 * yet, which both onResume and showHotWords test.
	 */
	private NewHotSearchBean hotSearchBean;

	/** 100成功，101服务器返回错误，104无网络，105请求失败 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every case falls through to the dialog check below, so any result, even an unknown
			// code, closes the wait dialog; the timeout dialog appears only while isLeave is true.
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				showHotWords();
				break;
			case Constant.GET_TEXTDATA_ERROR:
				Toast.makeText(SearchActivity.this, errorMesg, Toast.LENGTH_SHORT).show();
				break;
			case Constant.ISNOTNET:
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle), getString(R.string.errorContent));
				}
				break;
			default:
				break;
			}
			if (dialog != null) {
				dialog.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initPage();
	}

	/**
	 * One listener serves all 25 word slots and reads the word from the view's tag, which showWord
	 * sets. The call to showHotWords at the end draws the empty state: with hotSearchBean still
	 * null, all fifteen hot slots stay invisible until a load succeeds.
	 */
	private void initPage() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		textview_search = (EditText) findViewById(R.id.textview_search);
		layout_searchnote = findViewById(R.id.layout_searchnote);
		View.OnClickListener wordClick = new View.OnClickListener() {
			public void onClick(View v) {
				search((String) v.getTag());
			}
		};
		for (int i = 0; i < HOT_IDS.length; i++) {
			hotViews[i] = (TextView) findViewById(HOT_IDS[i]);
			hotViews[i].setOnClickListener(wordClick);
		}
		for (int i = 0; i < NOTE_IDS.length; i++) {
			noteViews[i] = (TextView) findViewById(NOTE_IDS[i]);
			noteViews[i].setOnClickListener(wordClick);
		}
		findViewById(R.id.imageview_search).setOnClickListener(this);
		findViewById(R.id.imageview_deletenote).setOnClickListener(this);
		showHotWords();
	}

	@Override
	public void onClick(View v) {
		// The delete icon writes blanks into all ten keys in one commit and redraws; because
		// readSearchNote skips blanks, the whole history block then hides.
		if (v.getId() == R.id.imageview_search) {
			searchInput();
		} else if (v.getId() == R.id.imageview_deletenote) {
			SharedPreferences.Editor editor = pref.edit();
			for (int i = 0; i < NOTE_NUM; i++) {
				editor.putString("searchnote" + i, "");
			}
			editor.commit();
			showSearchNote();
		}
	}

	/** 搜索框中的关键词，为空时提示 */
	private void searchInput() {
		// Trimming makes an entry of only spaces count as empty, so it shows the field error
		// instead of searching.
		String word = textview_search.getText().toString().trim();
		if (word.equals("")) {
			textview_search.setError("请输入搜索关键词！");
		} else {
			search(word);
		}
	}

	/** 保存到搜索历史并打开搜索结果列表 */
	private void search(String word) {
		inputMethodManager.hideSoftInputFromWindow(textview_search.getWindowToken(), 0);
		// History is written before the list page starts, so coming back finds this word as the
		// newest entry.
		saveSearchWord(word);
		Intent intent = new Intent();
		intent.putExtra("keyword", word);
		intent.putExtra("command", "productBySearch");
		intent.putExtra("title", "\u4ea7\u54c1\u5217\u8868");
		intent.putExtra("cateid", "");
		subStartActivity(intent, CategoryProductListActivity.class,
				yUtils.getSubActivityLabel("CategoryProductListActivity", true), false);
	}

	/** searchnote0..9 旧的在前，新的在已用的最后一格；重复的词移到最后，满了丢掉最旧的 */
	private ArrayList<String> readSearchNote() {
		// Blank keys are skipped, so gaps close up: slots 0="a", 1="", 2="b" give the list [a, b].
		ArrayList<String> notes = new ArrayList<String>();
		for (int i = 0; i < NOTE_NUM; i++) {
			String s = pref.getString("searchnote" + i, "");
			if (!s.equals("")) {
				notes.add(s);
			}
		}
		return notes;
	}

	/** 与CategoryProductListActivity.saveSearchWord的结果一致 */
	private void saveSearchWord(String word) {
		// Example with ten words a..j stored: saving "c" removes it and appends it, size stays 10
		// and nothing is dropped; saving a new "k" makes 11 and removes "a". All ten keys are then
		// rewritten, with blanks past the list's end so older entries disappear.
		ArrayList<String> notes = readSearchNote();
		notes.remove(word);
		notes.add(word);
		if (notes.size() > NOTE_NUM) {
			notes.remove(0);
		}
		SharedPreferences.Editor editor = pref.edit();
		for (int i = 0; i < NOTE_NUM; i++) {
			editor.putString("searchnote" + i, i < notes.size() ? notes.get(i) : "");
		}
		editor.commit();
	}

	/** 显示搜索历史，最新的在前 */
	private void showSearchNote() {
		ArrayList<String> notes = readSearchNote();
		for (int i = 0; i < noteViews.length; i++) {
			// Reads the list from its end: with [a, b, c], slots 0 to 2 show c, b, a and slots 3
			// to 9 get null and are hidden.
			String word = i < notes.size() ? notes.get(notes.size() - 1 - i) : null;
			showWord(noteViews[i], word);
		}
		layout_searchnote.setVisibility(notes.size() > 0 ? View.VISIBLE : View.GONE);
	}

	private void showHotWords() {
		// Zero while nothing is loaded; words past the fifteenth are ignored, and fewer words
		// leave the trailing slots invisible.
		int size = hotSearchBean == null ? 0 : hotSearchBean.hotsearchwordList.size();
		for (int i = 0; i < hotViews.length; i++) {
			showWord(hotViews[i], i < size ? hotSearchBean.hotsearchwordList.get(i).word : null);
		}
	}

	private void showWord(TextView view, String word) {
		// The tag carries the word for the shared click listener; INVISIBLE rather than GONE keeps
		// each empty slot's space, so the rows keep their layout.
		view.setTag(word);
		view.setText(word == null ? "" : word);
		view.setVisibility(word == null ? View.INVISIBLE : View.VISIBLE);
	}

	/** 有网络时加载热门关键词，否则提示无网络 */
	private void startLoad() {
		// Without network, ISNOTNET goes straight to the handler and no wait dialog is opened
		// first.
		if (Tools.isAccessNetwork(this)) {
			waitDialog();
			loadData();
		} else {
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
		}
	}

	/** 加载热门关键词 */
	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				Object obj = Tools.getObject(Constant.HOTSEARCH_COMMAND, null, new HotKeywordJson());
				// Branches on the static Tools.responseValue read after getObject returns; success
				// needs 1 and a non-null object. For 5, Tools.ERRORMESG is copied into errorMesg
				// before posting so the toast can show it, and every other value, listed or not,
				// ends as a timeout.
				if (Tools.responseValue == 1 && obj != null) {
					hotSearchBean = (NewHotSearchBean) obj;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_OK));
				} else if (Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				} else {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				}
			}
		}).start();
	}

	/**
	 * adb is reused, so each call sets the title, message and both buttons again; retry goes back
	 * through startLoad, which checks the network again.
	 */
	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				startLoad();
			}
		});
		adb.setNeutralButton(getString(R.string.know), null);
		adb.show();
	}

	@Override
	public void refresh(Object... param) {
		// 列表页会改动搜索历史，回到本页时重新读取
		showSearchNote();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A successful load is not repeated on later returns, while a failed one is tried again
		// each time the page resumes.
		if (hotSearchBean == null) {
			startLoad();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
		// Hides the keyboard however the page is left, not only when a search starts.
		inputMethodManager.hideSoftInputFromWindow(textview_search.getWindowToken(), 0);
	}
}
