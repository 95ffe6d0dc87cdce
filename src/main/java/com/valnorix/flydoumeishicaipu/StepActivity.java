/*
 * Shows a recipe's cooking steps in a list and reads a tapped step aloud with a speech
 * synthesizer. onCreate loads the speech preferences, maps the saved voice index to a voice from
 * main_info's list, and creates the synthesizer. It takes the title and steps from InfoActivity's
 * static fields, so those must be filled before this screen starts. A tap builds a numbered
 * sentence and sends it to info_play, which sets the speech parameters with play_setParam and then
 * starts speech with get_play. A phone-state listener pauses speech while the phone rings and
 * resumes it after the call, and onDestroy removes that listener before releasing the synthesizer.
 */
package com.valnorix.flydoumeishicaipu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.itcast.service.PreferencesService;

import com.valnorix.flydoucache.ImageLoader;
import com.valnorix.flydoudata.main_info;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitialManager;
import com.valnorix.flydousetting.ApkInstaller;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is turned off because mToast is made once in onCreate without show() and is only
 * shown later from showTip.
 */
@SuppressLint("ShowToast")
public class StepActivity extends Activity
{
	private ListView listview_activity_step_content = null;
	private TextView textview_activity_step_title = null;
	
	/**
	 * Holds the same list object as InfoActivity.list_step; each map has "title" for the step text
	 * and "img" for the image URL.
	 */
	private List<HashMap<String, String>> list_step = null;
	private SimpleAdapter adapter = null;
	
	private String str_title = "";
	private List< HashMap<String, Object> > list_choose = null; //存储发音的人的数据
	
	// 语音合成对象
	private static String TAG = "TtsDemo";
	/**
	 * Public and static, so it outlives this instance; onCreate replaces it with a new synthesizer
	 * and onDestroy destroys it, and every other use assumes onCreate has run.
	 */
	public static SpeechSynthesizer mTts = null;
	// 默认云端发音人
	private String mEngineType = "cloud";
	private ApkInstaller mInstaller=null;

	private Toast mToast;
	
	private PreferencesService service = null;
	/**
	 * Preference strings that play_setParam passes unchanged to the synthesizer as speed, pitch,
	 * volume and stream type; str_voice is the chosen voice's "href" value.
	 */
	private String str_ys = "",str_yd = "",str_yl = "",str_type = "",str_voice = "";
	/**
	 * Index into list_choose, read from the "voice" preference.
	 */
	private int i_voice = 0;
	/**
	 * Holds the return value of the last startSpeaking call; info_play reads it right after
	 * get_play.
	 */
	private int code = 0; //错误码
	
	private boolean bl_phone = false; //是否因来电暂停了播放
	// Registered in onCreate and unregistered in onDestroy, before the synthesizer is released.
	private MyPhoneListener phoneListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step);
		
		//首选项
		service = new PreferencesService(this);
		// Integer.parseInt below needs "voice" to be a decimal integer string and throws
		// NumberFormatException otherwise, including when the key is missing.
		Map<String, String> params = service.getPreferences();
		str_ys = params.get("ys");
		str_yd = params.get("yd");
		str_yl = params.get("yl");
		str_type = params.get("type");
		i_voice = Integer.parseInt(params.get("voice"));
		
		//语音的合成
		//获取所有的发音数据
		list_choose = new ArrayList<HashMap<String, Object>>();
		main_info m_f = new main_info();
		list_choose = m_f.get_choose_voice();
		// i_voice must be smaller than the size of list_choose, or get throws
		// IndexOutOfBoundsException.
		str_voice = list_choose.get(i_voice).get("href").toString(); //获取设置中发音人的链接
		
		// The init result comes back later through mTtsInitListener, which shows a tip on any
		// non-success code.
		mTts =  SpeechSynthesizer.createSynthesizer(StepActivity.this, mTtsInitListener);
		mInstaller = new ApkInstaller(StepActivity.this);
		mToast = Toast.makeText(this,"", Toast.LENGTH_SHORT);
		
		//数据的加载
		list_step = new ArrayList<HashMap<String,String> >();
		// Static fields filled by InfoActivity; the list reference is shared, so the adapter reads
		// whatever InfoActivity put there.
		str_title = InfoActivity.str_title; //获取标题
		list_step = InfoActivity.list_step; //获取下载好的做法步骤
		listview_activity_step_content = (ListView) findViewById(R.id.Listview_activity_step_content);
		textview_activity_step_title = (TextView) findViewById(R.id.textview_activity_step_title);
		//将数据加入listview
		adapter = new SimpleAdapter(StepActivity.this);
		listview_activity_step_content.setAdapter(adapter);
		//标题栏的数据加入
		textview_activity_step_title.setText(str_title);
		
		//点击时的事件：朗读该步骤
		listview_activity_step_content.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions start at zero, so tapping the first row speaks "第1步：" followed by the
				// spaces and that step's title.
				String str_step_play = "第"+(position+1) + "步：          " +list_step.get(position).get("title");
				info_play(str_step_play);
			}
			
		});
		
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
		phoneListener = new MyPhoneListener();
		// Starts call-state callbacks into MyPhoneListener; onDestroy unregisters it with
		// LISTEN_NONE.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE); 
	}
	
	/**
	 * bl_phone links the two cases: it is set only when ringing actually paused speech, so
	 * returning to idle resumes only speech this listener paused.
	 */
	private final class MyPhoneListener extends PhoneStateListener{ 
        @Override 
        public void onCallStateChanged(int state, String incomingNumber) { 
            switch(state){ 
            case TelephonyManager.CALL_STATE_IDLE:  //挂断
                if(bl_phone)
                {
            		// 继续合成暂存在缓冲中的文稿
                	mTts.resumeSpeaking();
                	bl_phone = false;
                }
                break; 
            case TelephonyManager.CALL_STATE_RINGING: //响铃 
            	// Ringing also shows the default interstitial when the manager has one.
            	if(FlydoumangguoInterstitialManager.shareInstance().containDefaultInterstitia())
            	{
    				FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().interstitialShow(true);//显示插屏广告
    			}	
            	if(mTts.isSpeaking())
            	{
            		mTts.pauseSpeaking();
            		bl_phone = true;
            	}
                break; 
            default: 
                break; 
            } 
        } 
    } 
	
    /**
     * Builds step rows from list_step; mBusy chooses between a full row and a row with placeholder
     * text.
     */
    public class SimpleAdapter extends BaseAdapter
    {
    	private LayoutInflater mInflater;//视图容器
    	private ImageLoader mImageLoader;
    	private boolean mBusy = false;//列表正忙

    	public SimpleAdapter(Context context)
    	{
    		//根据context上下文加载布局,定义在根元素的全局变量,这样只需要实例化一次
    		this.mInflater = LayoutInflater.from(context);
    		mImageLoader = new ImageLoader(context);
    	}
    	 
    	//设置繁忙标志
    	public void setFlagBusy(boolean busy)
    	{
    		mBusy = busy;
    	}

    	//获取加载器
    	public ImageLoader getImageLoader()
    	{
    		return mImageLoader;
    	}

		@Override
		public int getCount()
		{
			return list_step.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows already carry their ViewHolder as the tag, so the views are looked up
			// only when a row is first inflated.
			if (convertView == null)
			{   //获得容器(findviewById)
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_step_fill, null);
				holder.imageview_activity_step_fill_image = (ImageView) convertView.findViewById(R.id.imageview_activity_step_fill_image);
				holder.textview_activity_step_fill_content = (TextView) convertView.findViewById(R.id.textview_activity_step_fill_content);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			String url = list_step.get(position).get("img");
			// The placeholder image is set first so a recycled row does not keep the old step's
			// image until the loader sets the new one.
			holder.imageview_activity_step_fill_image.setImageResource(R.drawable.image_activity_main_daiti);
			if (!mBusy)
			{
				mImageLoader.DisplayImage(url, holder.imageview_activity_step_fill_image, false);

				//按文字的长度设置字号
				String str_get_content = list_step.get(position).get("title");
				// Font size depends on text length: up to 45 characters gives 16, 46 to 93 gives
				// 12, and over 93 gives 10; for example, 60 characters gives 12.
				if (str_get_content.length() > 45)
				{
					if (str_get_content.length() > 93)
					{
						holder.textview_activity_step_fill_content.setTextSize(10);
					}
					else
					{
						holder.textview_activity_step_fill_content.setTextSize(12);
					}
				}else {
					holder.textview_activity_step_fill_content.setTextSize(16);
				}
				holder.textview_activity_step_fill_content.setText(str_get_content);
			}
			else
			{
				// While busy, the image is still requested, but the text shows a loading label in
				// place of the step.
				mImageLoader.DisplayImage(url, holder.imageview_activity_step_fill_image, false);
				holder.textview_activity_step_fill_content.setText("正在加载...");
			}
			return convertView;
		}
    }

    public final class ViewHolder
    {
    	private ImageView imageview_activity_step_fill_image = null;
    	private TextView textview_activity_step_fill_content = null;
    }
    
	/**
	 * 初始化监听。
	 */
	private InitListener mTtsInitListener = new InitListener()
	{
		@Override
		public void onInit(int code)
		{
			Log.d(TAG, "InitListener init() code = " + code);
			System.out.println("InitListener init() code = " + code);
			if (code != ErrorCode.SUCCESS)
			{
				showTip("初始化失败,错误码："+code);
			}
		}
	};
	
	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener()
	{
		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info)
		{
		}

		@Override
		public void onCompleted(SpeechError error)
		{
			// No error means playback finished; any error shows the same message about the text
			// being too long, whatever the error was.
			if (error == null)
			{
				showTip("播放完成");
			} 
			else if (error != null)
			{
				showTip("抱歉！由于文字过多，无法播放！");
			}

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
		{

		}

		@Override
		public void onSpeakBegin()
		{
			showTip("开始播放");
		}

		@Override
		public void onSpeakPaused()
		{
			showTip("暂停播放");
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos)
		{
		}

		@Override
		public void onSpeakResumed()
		{
			showTip("继续播放");
		}
		
	};
	
	//播放是调用，判断播放的内容；
	private void get_play(String str_play_content)
	{
		// startSpeaking returns its status at once; progress and errors arrive later through
		// mTtsListener.
		code = mTts.startSpeaking(str_play_content, mTtsListener);
	}
	
	//开始播放的设置
	private void play_setParam()
	{		
		// The cloud engine takes str_voice as the voice name; the local branch clears the voice
		// name.
		if(mEngineType.equals(SpeechConstant.TYPE_CLOUD))
		{
	        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
	        //设置发音人
	        mTts.setParameter(SpeechConstant.VOICE_NAME,str_voice);
		}
		else
		{
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
			mTts.setParameter(SpeechConstant.VOICE_NAME, "");
		}
		//设置合成语速
		mTts.setParameter(SpeechConstant.SPEED, str_ys);
		//设置合成音调
		mTts.setParameter(SpeechConstant.PITCH, str_yd);
		//设置合成音量
		mTts.setParameter(SpeechConstant.VOLUME, str_yl);
		//设置播放器音频流类型
		mTts.setParameter(SpeechConstant.STREAM_TYPE, str_type);
	}
	
	//吐司；
	private void showTip(final String str)
	{
		// Posting to the UI thread lets synthesizer callbacks call this from any thread; the one
		// reused Toast means a new tip replaces the text of the old one.
		runOnUiThread(new Runnable() 
        {
        	public void run() 
        	{
        		mToast.setText(str);
        		mToast.show();
        	}
		});
	}
	
	//开始播放
	private void info_play(String str_play_content)
	{
		// Empty text is ignored and the synthesizer is left alone.
		if(!str_play_content.equals("") && str_play_content != null)
		{
			// Parameters are applied before every start so the preference values take effect for
			// each utterance.
			play_setParam(); //播放的数据
			get_play(str_play_content); //语音合成播放
			if(code != ErrorCode.SUCCESS)
			{
				// A missing speech component starts the installer flow; other failure codes are
				// shown in a tip.
				if(code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED)
				{
					//未安装则跳转到提示安装页面
					mInstaller.install();
				}
				else
				{
					showTip("语音合成失败,错误码: " + code);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		// Speech is stopped only if it is running, then the synthesizer is destroyed in every
		// case.
		if( mTts.isSpeaking() ){
	    	// 退出时释放连接
	    	mTts.stopSpeaking();
	    }
		mTts.destroy();
	}
}
