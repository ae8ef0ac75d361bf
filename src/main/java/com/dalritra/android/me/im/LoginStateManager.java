/*
 * Tracks the client's login state as a REG_STATE value, moves it in response to registration,
 * publish and network events, and tells registered watchers about each change. setState is the one
 * place the state changes; it posts a fresh NotifyWatcherRunnable through the application's
 * runOnUiThread, which calls every watcher and then notifyOwn to cancel delayed work that no
 * longer applies. Retries share one Handler with three message codes: 3 runs
 * checkForReconnectSync, which schedules code 1 (onDelayReg, starting background registration)
 * after a back-off delay, and 2 runs onDelayPublish. Network changes re-read real connectivity and
 * either demote the state or start a reconnect cycle.
 */
package com.dalritra.android.me.im;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalritra.android.Closeable;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.core.R;
import com.dalritra.android.util.DeviceUtils;

import ims_efetion.tools.Tools;

import java.util.Iterator;
import java.util.Vector;

/**
 * As a Closeable, close() clears both loaded flags and returns the state to RS_UNDEF, but keeps
 * the registered watchers.
 */
public class LoginStateManager implements Closeable{
	 
	/**
	 * Called only by onShowKickMsg; null means a kick is ignored.
	 */
	private OnKickListener onKickListener;

    /**
     * Both flags are set from outside this class and only reset here by close().
     */
    private boolean mAddrbookLoaded = false;
    private boolean mRrivInfoDownlonded = false;
    private UltraMeApplication mApp;
    
    /**
     * 重新握手的次数
     */
    public int m_reconnet_times = 0;
    /**
     * Receives the previous and new state in the order setState saw them; runs inside a lock on
     * mWatchers while the Vector is being iterated.
     */
    public interface IStateWatcher {
        public void onStateChange(REG_STATE ori, REG_STATE cur);
    }

    /**
     * @return the onKickListener
     */
    public OnKickListener getOnKickListener() {
        return onKickListener;
    }

    /**
     * @param onKickListener
     *            the onKickListener to set
     */
    public void setOnKickListener(OnKickListener onKickListener) {
        this.onKickListener = onKickListener;
    }

    public interface OnKickListener {
        public void onKick();
    }

    /**
     * Seeds isNetOn from actual connectivity so that netChanged reacts only to a real change from
     * this starting value.
     */
    public LoginStateManager(UltraMeApplication mApp) {
    	this.mApp=mApp;
    	isNetOn=DeviceUtils.isNetOn(mApp.getContext());
	}
    
    public boolean isAddrbookLoaded() {
        return mAddrbookLoaded;
    }

    public void setAddrbookLoaded(boolean loaded) {
    	DebugUtil.e("setAddrbookLoaded "+loaded);
        mAddrbookLoaded = loaded;
    }

    public boolean isPrivInfoDownlonded() {
        return mRrivInfoDownlonded;
    }

    public void setPrivInfoDownlonded(boolean loaded) {
        mRrivInfoDownlonded = loaded;
    }
    /**
     * Replaced on every notifyWatcher call; it only ever refers to the runnable posted most
     * recently.
     */
    private NotifyWatcherRunnable notifyWatcherRunnable = new NotifyWatcherRunnable();

   
    /**
     * Starts as RS_UNDEF, which onDelayReg treats as a state from which registration may start.
     */
    private REG_STATE m_on = REG_STATE.RS_UNDEF;
    /**
     * Watchers are compared by identity; add, remove and notify all lock on this Vector itself.
     */
    private Vector<IStateWatcher> mWatchers = new Vector<IStateWatcher>();
    
    
	/**
	 * Equal states are ignored, so no notification is sent. The field changes at once while
	 * watchers run later on the UI thread, so getState() may already show a newer state when a
	 * watcher runs.
	 */
	public void setState(REG_STATE on) {
        if(m_on==on) return;
        
        REG_STATE ori = m_on;
        m_on = on;
        notifyWatcher(ori,m_on);
    }
	/**
	 * 已登录
	 */
	public void onReqSuccess(){
	    // A success during a pseudo cycle (reconnect after a break) lands in RS_PSEUDO_REG_SUC,
	    // not RS_REG_SUC, so the reconnect branch stays distinguishable.
	    switch(m_on) {
	    case RS_PSEUDO_REG:
	    case RS_PSEUDO_REGING:
	        setState(REG_STATE.RS_PSEUDO_REG_SUC);
	        break;
	    
	    default:
	        setState(REG_STATE.RS_REG_SUC);
	    }
	}
	
	/**
	 * 重新登录中
	 */
	public void setRegisting(){
	    
	    Log.d("set_registing" ,"on_registed_broken "+m_on);
	    // Only RS_PSEUDO_REG stays on the pseudo branch; every other state, including
	    // RS_PSEUDO_REGING, becomes RS_REGING.
	    switch(m_on) {
        case RS_PSEUDO_REG:
            setState(REG_STATE.RS_PSEUDO_REGING);
            break;
        
        default:
            setState(REG_STATE.RS_REGING);
        }
	}
    /**
     * publish 失败
     */
	public void onPublishFailed() {
	    
	   DebugUtil.e("onPublishFailed "+m_on);
       // In RS_REG_SUC the state is kept and a publish retry is queued; RS_PUBLISHED drops to
       // RS_PSEUDO_REG_SUC so watchers see IMS become unavailable. Other states ignore the
       // failure.
       switch(m_on) {
       case RS_REG_SUC:
           delaySendPublish();
           break;
       case RS_PUBLISHED:
       case RS_PSEUDO_REG_SUC:
           setState(REG_STATE.RS_PSEUDO_REG_SUC);
           delaySendPublish();
           break;
       }
    }
    /**
     * 注册断开
     */
    public void onRegistedBroken(){
        DebugUtil.e("onRegistedBroken on_registed_broken "+m_on);
        // Acts only from the three registered states; the retry counter is reset so the back-off
        // starts again at 1000 ms.
        switch(m_on) {
        case RS_REG_SUC:
        case RS_PUBLISHED:
        case RS_PSEUDO_REG_SUC:
            setState(REG_STATE.RS_PSEUDO_REG);
            m_reconnet_times = 0;
            checkForReconnectAsync();
            break;
        }
        
    }
    /**
     * 注册失败
     */
    public void onRegistedFailed(){
        // A failure inside a pseudo cycle keeps retrying without resetting the counter, so delays
        // grow and eventually stop; any other failure ends in RS_UNREG with no retry scheduled.
        switch(m_on) {
        case RS_PSEUDO_REG:
        case RS_PSEUDO_REGING:
        case RS_PSEUDO_REG_SUC:
            setState(REG_STATE.RS_PSEUDO_REG);
            checkForReconnectAsync();
            break;
        
        default:
            setState(REG_STATE.RS_UNREG);
        }
        
    }
   
    
    /**
     * Message codes: 1 = re-register, 2 = delayed publish, 3 = reconnect check. Each sender
     * removes pending messages of its code first, so at most one of each is queued.
     */
    private Handler m_handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if( msg.what==1)
            {
                LoginStateManager.this.onDelayReg();
            }
            else if( msg.what==2 )
            {
                LoginStateManager.this.onDelayPublish();
            }
            else if( msg.what==3 )
            {
                LoginStateManager.this.checkForReconnectSync();
            }
        }
        
    };
    
    
    /**
     * Counts delayed publishes; it is reset only when it passes 3.
     */
    private int delay_refresh_count = 0;
    
    /**
     * Nothing is queued while the network is off; repeated failures collapse into one pending
     * message 1000 ms later.
     */
    void delaySendPublish() {
        
        if( Tools.is_net_on(mApp.getContext()))
        {
            m_handler.removeMessages(2);
            Message msg = new Message();
            msg.what = 2;
            m_handler.sendMessageDelayed(msg, 1000);
            DebugUtil.e("delaySendPublish 1 秒后重新PUBLISH");
        }
    }
    
    void onDelayPublish() {
        // Only meaningful while SIP registration holds; in any other state the delayed publish is
        // dropped.
        switch(getState()) {
        case RS_REG_SUC:
        case RS_PUBLISHED:
        case RS_PSEUDO_REG_SUC:
        
            {
                Log.d("","on_delay_publish "+getState());
                
                 // Trace from 0: four calls raise it to 4; the fifth sees 4 > 3, resets to 0 and
                 // hands over to checkForReconnectAsync, which acts only in RS_PSEUDO_REG or
                 // RS_UNREG.
                 if(delay_refresh_count <= 3) {
                     delay_refresh_count++;
                }
                else {
                    delay_refresh_count = 0;
                    checkForReconnectAsync();
                }
            }
            break;
        
        default:
            Log.d("","on_delay_publish cancel: "+getState());
        }
    }
    public REG_STATE getState(){
    	return m_on;
    }
    

    
    /**
     * IMS features need RS_PUBLISHED; RS_REG_SUC alone is not enough.
     */
    public boolean canIms() {
    	return (m_on == REG_STATE.RS_PUBLISHED);
    }


    /**
     * Adding the same instance twice is ignored, so each watcher is called at most once per
     * change.
     */
    public void addWatcher(IStateWatcher watcher) {
        synchronized(mWatchers) {
        
        final int size = mWatchers.size();
        for( int i = 0 ; i < size ; i++ ) {
            if( mWatchers.get(i) == watcher ) {
                return;
            }
        }
        mWatchers.add(watcher);
        }
        
    }
    /**
     * Removes the first identical entry; the break is required because indices shift after removal
     * while size is cached.
     */
    public void removeWatcher(IStateWatcher watcher) {
    	 synchronized(mWatchers) {
        final int size = mWatchers.size();
        for( int i = 0 ; i < size ; i++ ) {
            if( mWatchers.get(i) == watcher ) {
                mWatchers.remove(i);
                break;
            }
        }
        }
    	
    }
    
    /**
     * Maps each state to a UI string; RS_UNDEF and any unlisted state give an empty string.
     */
    public String getStateDescript()
    {
    	String content="";
    	
    	switch(m_on) {
    	case RS_UNREG:
    	case RS_PSEUDO_REG:
    		content=Tools.getStringFormRes(mApp.getContext(), R.string.nologin);
    		break;
    	case RS_REGING:
    	case RS_REG_SUC:
    	case RS_PSEUDO_REGING:
    	case RS_PSEUDO_REG_SUC:
    		content=Tools.getStringFormRes(mApp.getContext(), R.string.connecting);
    		break;
    	case RS_UNREGING:
    		content=Tools.getStringFormRes(mApp.getContext(), R.string.unregisting);
    		break;
    	case RS_PUBLISHED:
    		content=Tools.getStringFormRes(mApp.getContext(), R.string.loginSuccess);
    		break;
    	default :
    		content="";
    	}
    	return content;
    }


    ////////////////////////////////////////////////////////////////////////////////////
    // 网络管理
    //
    private boolean isNetOn = false;
    
    /**
     * 网络置通，实际网络状态由 DeviceUtils 重新读取
     */
    
    public void netChanged(boolean isOn) {
        
        // The isOn argument is not used; connectivity is always re-read here.
        boolean on=DeviceUtils.isNetOn(mApp.getContext());
        DebugUtil.e("LoginStateManager isNetOn:"+isNetOn);
    	
    	
        // If the application is not yet initialised, isNetOn is left unchanged, so a later call
        // after initialisation still sees the change.
        if( isNetOn != on && mApp.isInited() ) {
            isNetOn = on;
            // Network lost: in-progress register/unregister fall to RS_UNREG, connected or pseudo
            // states fall to RS_PSEUDO_REG so they can recover later. No retry is queued here.
            if( !on ) {
                switch(m_on) {
                case RS_REGING:
                case RS_UNREGING:
                    setState(REG_STATE.RS_UNREG);
                    break;
                case RS_REG_SUC:
                case RS_PUBLISHED:
                case RS_PSEUDO_REGING:
                case RS_PSEUDO_REG_SUC:
                    setState(REG_STATE.RS_PSEUDO_REG);
                    break;
                    
                }
            }
            else {
                // Network back: connected states are first forced to RS_PSEUDO_REG because
                // checkForReconnectSync only schedules from RS_PSEUDO_REG or RS_UNREG. RS_REGING,
                // RS_UNREGING and RS_UNDEF are left alone.
                switch(m_on){
                case RS_UNREG:
                case RS_PSEUDO_REG:
                	m_reconnet_times = 0;
                    checkForReconnectAsync();
                    break;
                    
                case RS_REG_SUC:
                case RS_PUBLISHED:
                case RS_PSEUDO_REGING:
                case RS_PSEUDO_REG_SUC:
                    setState(REG_STATE.RS_PSEUDO_REG);
                    m_reconnet_times = 0;
                    checkForReconnectAsync();
                    break;
                
                default :
                    break;
                    
                }
                
            }
        }
        
    }
    
    ///////////////////////////////////////////////////////////////
    // 观察者通告
    //
    
    class NotifyWatcherRunnable implements Runnable {
        // The state change handed to the watchers.
        private REG_STATE ori,cur;
        public void setStateChange(REG_STATE ori, REG_STATE cur) {
            this.ori = ori;
            this.cur = cur;
        }

        @Override
        public void run() {
            // A watcher must not add or remove watchers from onStateChange: the lock is reentrant
            // on the UI thread, and changing the Vector mid-iteration makes its iterator throw
            // ConcurrentModificationException.
            synchronized(mWatchers) {
                Iterator<IStateWatcher> ite = mWatchers.iterator();
                while( ite.hasNext() ) {
                    IStateWatcher watcher = ite.next();
                    watcher.onStateChange(ori, cur);
                }
            }
            // Runs after all watchers, outside the lock, so pending messages are cancelled when
            // the notification is delivered, not when setState ran.
            notifyOwn(ori,cur);
        }
    };

    /**
     * Each post gets its own runnable carrying its state pair, so quick successive changes reach
     * watchers as separate transitions.
     */
    synchronized void notifyWatcher(REG_STATE ori, REG_STATE cur) {
        
    	// Being synchronized keeps the replace-and-post of the field atomic when several threads
    	// change state.
    	notifyWatcherRunnable = new NotifyWatcherRunnable();
    	notifyWatcherRunnable.setStateChange(ori,cur);
    	mApp.runOnUiThread(notifyWatcherRunnable);
    }
    
    // 离开重连或重发阶段时，清除对应的延迟消息
    void notifyOwn(REG_STATE ori, REG_STATE cur)
    {
        // Leaving the pseudo-registration phase or RS_UNREG drops a pending re-register (what 1).
        // Leaving a SIP-success phase drops a pending re-publish (what 2).
        if( ori == REG_STATE.RS_PSEUDO_REG
            || ori == REG_STATE.RS_PSEUDO_REGING
            || ori == REG_STATE.RS_UNREG)
        {
            DebugUtil.e("清除重新登录 "+ori+"  "+cur);
            // Example: RS_PSEUDO_REG to RS_PSEUDO_REGING means an attempt has started, so the
            // queued re-register is redundant.
            m_handler.removeMessages(1);
        }
        else if( ori == REG_STATE.RS_REG_SUC
                || ori == REG_STATE.RS_PSEUDO_REG_SUC )
        {
            DebugUtil.e("清除重新PUBLISH "+ori+"  "+cur);
            m_handler.removeMessages(2);
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // 重注册策略
    //
    
    int getReconnectTimer() {
        // Trace: counter 0 gives 1000 ms, 1 to 3 give 10000 ms, 4 or more gives -1 meaning stop.
        // That is four attempts until onRegistedBroken or netChanged resets the counter.
        if( m_reconnet_times < 1 ) {
            return 1000;
        }
        else if( m_reconnet_times <= 3 ) {
            return 10*1000;
        }
        
        return -1;
    }
    void checkForReconnectAsync() {
    	// Posting with a 1 ms delay moves the check onto the handler's thread and merges bursts of
    	// triggers into one check.
    	m_handler.removeMessages(3);
        Message msg = new Message();
        msg.what = 3;
        m_handler.sendMessageDelayed(msg,1);
    }
    // 由 m_handler 调用
    void checkForReconnectSync() {
    	if( Tools.is_net_on(mApp.getContext()) )
    	{
    		// Retries are scheduled only from RS_PSEUDO_REG or RS_UNREG, and only while the network
    		// reads as on.
    		if(m_on==LoginStateManager.REG_STATE.RS_PSEUDO_REG || m_on==LoginStateManager.REG_STATE.RS_UNREG)
    		{
    		    int tm = getReconnectTimer();
	            // A negative delay ends the cycle; the counter then stays above 3, so later checks
	            // also stop until it is reset.
	            if( tm >= 0 ) {
	                m_handler.removeMessages(1);
	                Message msg = new Message();
	                msg.what = 1;
	                m_handler.sendMessageDelayed(msg,tm);
	                // Incremented after scheduling so the next check picks the next delay from
	                // getReconnectTimer.
	                m_reconnet_times ++;
	                
	                DebugUtil.e(tm+"秒后重新连接");
	            }
    		}
    	}
    }
    void onDelayReg() {
        // The state may have changed during the delay, so it is re-checked; RS_UNDEF is also
        // accepted, for example after onUnregistSuccess.
        if( m_on != REG_STATE.RS_PSEUDO_REG &&
                m_on != REG_STATE.RS_UNREG &&
                m_on != REG_STATE.RS_UNDEF   )
        {
            DebugUtil.e("放弃重新登录  "+m_on);
            return;
        }
        
        DebugUtil.e("@@@@@@@@@@@@@@@开始重新登录@@@@@@@@@@@@@@@@@@@");
        // 登录
        mApp.startBackgroundRegist();
    }

    public boolean isNetOn() {
        return isNetOn;
    }

    //功能:注册状态
	public enum REG_STATE{
		RS_UNDEF,//未定义
		RS_UNREG,//未注册,即未登录，或是登录失败
		RS_REGING,//注册中
		RS_REG_SUC,//注册成功,SIP层
		RS_UNREGING,//注销中
		RS_PUBLISHED,//注册成功,即登录成功//可使用IMS功能
		
		/**
		 * 假注册
		 */
		RS_PSEUDO_REG,
        /**
         * Pseudo-registration attempt in progress, entered by setRegisting from RS_PSEUDO_REG.
         */
        RS_PSEUDO_REGING,
        /**
         * 假注册成功，SIP层成功
         */
        RS_PSEUDO_REG_SUC,
	}
	
	
	
//  注册状态
    private void onRegisting(Object[] params)
    {
    	
    	setRegisting();
    }
  //  GD 登录成功，按用户 id 初始化数据库
    private void onGdLogin(Object[] params) 
    {
        for (int i = 0; i < params.length; i++)
        {
            DebugUtil.e("onGdLogin() " + i + "  :" + (String) params[i]);
        }
        // Every element is cast to String in the loop above, and the user id is read from index 2,
        // so at least three String entries are required.
        String id = (String) params[2];
        
        mApp.initDB(id);
    }
    //  注册成功
    private void onRegisted(Object[] params)
    {
        for (int i = 0; i < params.length; i++)
        {
            DebugUtil.e("onRegisted() " + i + "  :" + (String) params[i]);
        }
        DebugUtil.e("通知登录成功状态");
        
        // State first, then the configured server IP is handed to Contants.gdServerAddr.
        onReqSuccess();
        DebugUtil.e("设置当前登录的用户");
        

        // 将服务器的地址写入JNI
        DebugUtil.e("读取当前连接的服务器地址");
        Contants.gdServerAddr(mApp.getConfig().getMeServerIp());
        DebugUtil.e("将服务器的地址写入JNI");
    }
    
    // 应用退出登录开始
    private void onAppCloseing(Object[] params)
    {
        setState(REG_STATE.RS_UNREGING);
    }

    // 注销成功
    private void onUnregistSuccess(Object[] params)
    {
        // RS_UNDEF lets a later onDelayReg start registration again.
        setState(REG_STATE.RS_UNDEF);
    }

    //  注册失败，是否可以稍后重新注册
    private void onRegistFailure(Object[] params)
    {
        onRegistedFailed();
    }

    //  可以进行发布状态
    private void onPublished(Object[] params)
    {
        
        // 可IMS
        setState(REG_STATE.RS_PUBLISHED);
    }

    //  发布失败
    private void onPublishFailed(Object[] params)
    {
        onPublishFailed();
    }

    //  SIP层，注册断开
    private void onSipRegistBroken(Object[] params)
    {
        onRegistedBroken();
    }

    // 取消注册成功
    private void onRegistCanceled(Object[] params)
    {
        
    }
    

    private void onShowKickMsg(Object[] params)
    {
        // Read once into a local so a concurrent setOnKickListener(null) cannot clear it between
        // the check and the call.
        OnKickListener listener = getOnKickListener();
        if (listener != null)
        {
            listener.onKick();
        }
    }

    private void onPublishClosed(Object[] params)
    {
        
    }

	@Override
	public void close() {
		setAddrbookLoaded(false);
		setPrivInfoDownlonded(false);
		// Watchers are still notified of this change; they are kept until cleanWatcher is called.
		setState(REG_STATE.RS_UNDEF);
	    
		
	}
	// 清空所有观察者
	public void cleanWatcher(){
		// Vector.clear locks the Vector itself, the same monitor the other watcher methods use.
		mWatchers.clear();
	}
	
}
