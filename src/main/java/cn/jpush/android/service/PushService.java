/*
 * Keeps a long-lived push connection alive and turns commands received as start intents into
 * protocol requests that a worker thread sends. onCreate builds the binder, handler and worker
 * thread, schedules a repeating wake-up alarm at the heartbeat interval, and may start a delayed
 * connect. onStartCommand dispatches on the intent action to connect, stop, heartbeat, report or
 * settings handling. The static callbacks (onLoggedIn, onDisconnected, onHeartbeatReply,
 * onHeartbeatTimeout, sendHeartbeat) change the shared connected flag and the retryCount and
 * failCount counters, and post the delayed handler messages that drive heartbeats and reconnect
 * backoff. ConnectingTask.connection being zero is treated throughout as having no connection.
 */
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.Configs;
import cn.jpush.android.Globals;
import cn.jpush.android.ServiceBinder;
import cn.jpush.android.api.NotificationCleaner;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.NotificationIdQueue;
import cn.jpush.android.helpers.PushServiceBinder;
import cn.jpush.android.helpers.ReportHelper;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.InfoCollector;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.RegistrationReporter;
import cn.jpush.android.util.StatusReporter;
import cn.jpush.android.util.StringUtils;
import cn.jpush.protocol.packet.factory.RequestFactory;
import cn.jpush.protocol.packet.request.MessageReportRequest;
import cn.jpush.protocol.packet.request.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心service，维持与服务器的长连接，同时处理客户端发过来的指令，
 * 生成对应的请求交给工作线程发送到服务器。
 */
public class PushService extends Service {
    // 运行时解码的字符串表
    static final String[] STRINGS;
    /**
     * Set in onCreate from AndroidUtil.isServiceEnabled; when false, onStartCommand ignores every
     * command and posts STOP_SERVICE instead.
     */
    private boolean serviceEnabled = true;
    /**
     * Id of the thread that ran onCreate, recorded there.
     */
    public static long serviceThreadId;
    /**
     * Created in onCreate and handed out by onBind; null until onCreate runs.
     */
    private ServiceBinder binder = null;
    /**
     * Target of the message codes below; created in onCreate after super.onCreate.
     */
    ServiceHandler handler;
    /**
     * Created only when Globals.init succeeds and the service is enabled, so it stays null
     * otherwise; onDestroy checks it for null before quitting it.
     */
    WorkerThread workerThread;

    // 连接任务所在的线程池
    ExecutorService executor;
    // 当前的连接任务
    ConnectingTask connectTask;
    /**
     * True from onLoggedIn until onDisconnected; together with ConnectingTask.connection it
     * decides isPendingConnect and whether heartbeats are sent.
     */
    boolean connected = false;
    // 连续重连次数
    int retryCount = 0;
    // 心跳失败次数
    int failCount = 0;
    // 最近一次收到心跳回应的时间
    long lastConnectTime = 0;
    /**
     * Read only here, where both flags are passed to ReportHelper.report in onHeartbeatReply.
     */
    public static boolean flagOne = false;
    public static boolean flagTwo = false;

    // Handler 消息
    static final int STOP_SERVICE = 1003;
    /**
     * Posted with the delay carried by a heartbeat command; while it is pending, a heartbeat
     * command with interval 0 does not trigger an immediate heartbeat.
     */
    static final int ON_ALARM = 1004;
    /**
     * Posted 15 s after login, 10 s after a timeout during a pending connect, and 5 s after a
     * first timeout while connected; removed before each heartbeat is sent.
     */
    static final int SENT_HEARTBEAT = 1005;
    static final int ON_CONNECTED = 1006;
    /**
     * Posted by scheduleRetry with the backoff delay, at most one at a time; checkConnection
     * removes it before connecting directly.
     */
    static final int RETRY_CONNECT = 1011;
    /**
     * Posted 10 s after a heartbeat unless one is already queued; cleared by a reply on the
     * current connection, otherwise it fires onHeartbeatTimeout.
     */
    static final int HEARTBEAT_TIMEOUT = 1022;

    /**
     * Passed as-is to ReportHelper.report on each heartbeat reply that triggers a report.
     */
    public static String channelTag;

    static {
        // Filled once at class load by decode; every STRINGS[i] lookup in this class depends on
        // this position order, so entries must not be reordered or removed.
        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("")
        };
        channelTag = decode("");
    }

    public PushService() {
        super();
    }

    // 按字符位置异或还原字符串
    private static String decode(String encoded) {
        // Each character is XORed with a mask chosen by its position modulo 5: positions 0, 1 and
        // 3 use 78, 6 and 12, and positions 2 and 4 fall to the default 75. For example, index 7
        // gives 7 % 5 = 2, so mask 75. XOR is its own inverse, so applying the same masks again
        // gives back the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 3:
                    mask = 12;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal results share one instance.
        return new String(chars).intern();
    }

    @Override
    public void onCreate() {
        // The order below matters: serviceRunning, the binder and the started flag are set before
        // super.onCreate, and the handler must exist before WorkerThread is built with it.
        Logger.traceI();
        new StringBuilder(STRINGS[9]).append(Thread.currentThread().getId());
        Logger.traceV();
        Globals.serviceRunning = true;
        binder = new PushServiceBinder(this);
        serviceThreadId = Thread.currentThread().getId();
        ServiceInterface.setServiceStarted(this.getApplicationContext(), true);
        super.onCreate();
        handler = new ServiceHandler(this);

        Logger.d(STRINGS[3], STRINGS[13]);
        // If Globals.init fails, no worker thread is created, but the alarm below is still
        // scheduled.
        if (Globals.init(getApplicationContext())) {
            serviceEnabled = AndroidUtil.isServiceEnabled(getApplicationContext());
            if (serviceEnabled) {
                workerThread = new WorkerThread(getApplicationContext(), handler);
                Context applicationContext = this.getApplicationContext();
                String temp = Configs.getStoredAppKey();
                if (!StringUtils.isEmpty(temp)) {
                    // A stored app key that differs case-insensitively from the current one, and
                    // is not STRINGS[14], is cleared and registration is reported again.
                    if (!STRINGS[14].equals(temp) && !Globals.appKey.equalsIgnoreCase(temp)) {
                        Logger.d(STRINGS[11], STRINGS[10]);
                        Configs.clearStoredAppKey();
                        RegistrationReporter.report(applicationContext);
                    }
                }
                AndroidUtil.onServiceCreated(getApplicationContext());
            } else {
                Logger.w(STRINGS[3], STRINGS[8]);
            }
        }

        Logger.traceV();
        // The heartbeat interval is in seconds and is scaled to milliseconds; for example 280
        // gives 280000 ms, so the first alarm fires about 280 s from now and then repeats
        // inexactly, waking the device.
        long interval = Configs.getHeartbeatInterval() * 1000L;
        long triggerAtTime = System.currentTimeMillis() + interval;
        Intent i = new Intent(this, AlarmReceiver.class);
        // Request code 0 with the same intent means repeated onCreate calls resolve to the same
        // broadcast PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        AlarmManager manager = (AlarmManager) getSystemService(STRINGS[12]);
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, interval, pendingIntent);
        if (Globals.scheduleEnabled) {
            // A zero-delay connect runs on its own thread via DelayedConnectTask.
            this.scheduleConnect(0L);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.traceD();
        // Returns the PushServiceBinder built in onCreate.
        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.traceE();
        return super.onUnbind(intent);
    }

    /**
     * Every branch returns START_STICKY, so the system recreates the service after it is killed;
     * on such a restart the intent is null and the method returns early below.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(STRINGS[3], STRINGS[38] + intent + STRINGS[63] + Globals.sdkVersion + STRINGS[37]
                + ConnectingTask.connection.get());
        if (!serviceEnabled) {
            Logger.d(STRINGS[3], STRINGS[59]);
            // The 100 ms delay lets this call return before the handler processes the stop.
            handler.sendEmptyMessageDelayed(STOP_SERVICE, 100);
            return Service.START_STICKY;
        }

        String action = null;
        Bundle extras = null;
        if (intent != null) {
            action = intent.getAction();
            extras = intent.getExtras();
        }
        if (extras != null) {
            new StringBuilder(STRINGS[46]).append(extras.toString());
            Logger.traceV();
        }
        // Without both an action and extras there is nothing to dispatch.
        if (action == null || extras == null) {
            return Service.START_STICKY;
        }
        Logger.d(STRINGS[3], STRINGS[23] + action);
        // Builds a request from the serialized data and type. Bundle.getInt returns 0 for a
        // missing key, so a missing type is treated as invalid and only logged. The timeout is 60
        // s, or 300 s for types 3 and 4.
        if (STRINGS[55].equals(action)) {
            String requestData = extras.getString(STRINGS[44]);
            int requestType = extras.getInt(STRINGS[28]);
            if (requestData != null && requestType != 0) {
                Request request = RequestFactory.create(requestData, requestType).build(Globals.appKey);
                int timeout = 60000;
                if (requestType == 3 || requestType == 4) {
                    timeout = 300000;
                }
                // Type 1 also re-enables the service and starts connecting when
                // ServiceInterface.shouldResume allows it, otherwise it stores the disabled state;
                // the request is sent either way.
                if (requestType == 1) {
                    if (ServiceInterface.shouldResume(getApplicationContext())) {
                        Configs.setEnabled(getApplicationContext(), true);
                        Configs.setServiceState(getApplicationContext(), 0);
                        ServiceInterface.setServiceStarted(getApplicationContext(), true);
                        startConnectTask();
                    } else {
                        Configs.setEnabled(getApplicationContext(), false);
                    }
                }
                workerThread.send(request, timeout);
            } else {
                Logger.e(STRINGS[3], STRINGS[29]);
            }
        } else if (STRINGS[21].equals(action)) {
            AndroidUtil.onServiceCommand(this);
            if (ConnectingTask.connection.get() == 0) {
                checkConnection();
            } else {
                int interval = extras.getInt(STRINGS[36], 0);
                String appKey = extras.getString(STRINGS[22]);
                if (!StringUtils.isEmpty(appKey)) {
                    if (interval != 0) {
                        handler.removeMessages(SENT_HEARTBEAT);
                        handler.removeMessages(ON_ALARM);
                        handler.sendEmptyMessageDelayed(ON_ALARM, interval);
                    } else {
                        handler.removeMessages(SENT_HEARTBEAT);
                        if (!handler.hasMessages(ON_ALARM)) {
                            handler.sendEmptyMessage(SENT_HEARTBEAT);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(SENT_HEARTBEAT);
                }
            }
            AndroidUtil.onCommandHandled();
        } else if (STRINGS[60].equals(action)) {
            AndroidUtil.onServiceCommand(this);
            String type = extras.getString(STRINGS[61]);
            if (!StringUtils.isEmpty(type)) {
                if (type.equals(ConnectionState.CONNECTED.name())) {
                    Logger.traceD();
                    if (ConnectingTask.connection.get() == 0) {
                        checkConnection();
                    } else {
                        handler.sendEmptyMessage(ON_CONNECTED);
                    }
                } else {
                    type.equals(ConnectionState.DISCONNECTED.name());
                    Logger.traceD();
                }
            } else {
                Logger.traceD();
            }
            AndroidUtil.onCommandHandled();
        } else if (STRINGS[43].equals(action)) {
            // State 0 is stored, and a connect starts only when there is no connection.
            Configs.setServiceState(getApplicationContext(), 0);
            if (ConnectingTask.connection.get() == 0) {
                this.startConnectTask();
                return Service.START_STICKY;
            }
            Logger.traceD();
        } else if (STRINGS[41].equals(action)) {
            // State 1 is stored before the stop sequence, which ends with stopSelf.
            Configs.setServiceState(getApplicationContext(), 1);
            stopPushService(extras.getString(STRINGS[31]), Globals.appKey);
        } else if (STRINGS[48].equals(action)) {
            extras.getString(STRINGS[30]);
        } else if (STRINGS[52].equals(action)) {
            // The -1 default marks a missing value; such intents are ignored.
            if (extras.getInt(STRINGS[57], -1) == -1) {
                return Service.START_STICKY;
            }
            Logger.traceD();
        } else if (STRINGS[53].equals(action)) {
            // Starts a connection if none exists, then reports the message. The JSON holds only
            // the keys that were supplied, the app id defaults to 0, and nothing is sent when both
            // values are null; the worker gets a 20 s timeout.
            if (ConnectingTask.connection.get() == 0) {
                this.startConnectTask();
            }
            String respAppKey = extras.getString(STRINGS[25]);
            String msgId = extras.getString(STRINGS[50]);
            long appId = extras.getLong(STRINGS[32], 0L);
            if (respAppKey == null && msgId == null) {
                return Service.START_STICKY;
            }
            JSONObject content = new JSONObject();
            try {
                if (respAppKey != null) {
                    content.put(STRINGS[25], respAppKey);
                }
                if (msgId != null) {
                    content.put(STRINGS[50], msgId);
                }
                String messageRaw = content.toString();
                MessageReportRequest msg = new MessageReportRequest(appId, Globals.appKey, messageRaw);
                workerThread.send(msg, 20000);
            } catch (JSONException e) {
                new StringBuilder(STRINGS[56]).append(e.getMessage());
                Logger.traceW();
            }
        } else if (STRINGS[33].equals(action)) {
            Configs.setServiceState(getApplicationContext(), 0);
            if (ConnectingTask.connection.get() == 0) {
                startConnectTask();
                return Service.START_STICKY;
            }
            Logger.traceD();
        } else if (STRINGS[58].equals(action) || STRINGS[24].equals(action)) {
            return Service.START_STICKY;
        } else if (STRINGS[35].equals(action)) {
            // Bundle.getInt returns 0 when the type is missing, which lands in the default case.
            int type = extras.getInt(STRINGS[40]);
            new StringBuilder(STRINGS[54]).append(type);
            Logger.traceV();

            switch (type) {
                case 1:
                    String alias = extras.getString(STRINGS[26]);
                    String prefixAlias = extras.getString(STRINGS[64]);
                    Configs.setAlias(getApplicationContext(), alias, prefixAlias);
                    break;
                case 2:
                    // Trims shown notifications to the new limit before storing it; for example,
                    // with 5 ids queued and count 3, the 2 oldest are cancelled and 3 is stored.
                    int count = extras.getInt(STRINGS[51]);
                    int badgeNumber = NotificationIdQueue.size();
                    if (count < badgeNumber) {
                        int newCount = badgeNumber - count;
                        new StringBuilder(STRINGS[45]).append(newCount);
                        Logger.traceV();
                        NotificationCleaner.cancelOldest(getApplicationContext(), newCount);
                    }
                    Configs.setNotificationCount(getApplicationContext(), count);
                    break;
                case 3:
                    String tags = extras.getString(STRINGS[42]);
                    Configs.setTags(getApplicationContext(), tags);
                    break;
                case 4:
                    String no = extras.getString(STRINGS[27]);
                    Configs.setNotificationConfig(getApplicationContext(), no);
                    break;
                case 5:
                    boolean debugMode = extras.getBoolean(STRINGS[47]);
                    // The boolean from the bundle is stored through Configs.setEnabled.
                    Configs.setEnabled(getApplicationContext(), debugMode);
                    break;
                case 6:
                    JPushLocalNotification ln = (JPushLocalNotification) extras.getSerializable(STRINGS[62]);
                    LocalNotificationManager.getInstance(getApplicationContext()).add(getApplicationContext(), ln);
                    break;
                case 7:
                    long iid = extras.getLong(STRINGS[39]);
                    LocalNotificationManager.getInstance(getApplicationContext()).remove(getApplicationContext(), iid);
                    break;
                case 8:
                    LocalNotificationManager.getInstance(getApplicationContext()).clear(getApplicationContext());
                    break;
                case 9:
                    // Adds the new id if it is not already queued; when the queue then exceeds the
                    // stored limit, the head id is polled and cancelled unless it is 0. For
                    // example, with limit 3 and 3 queued, a fourth id makes the size 4, so the
                    // oldest is dropped.
                    int newId = extras.getInt(STRINGS[49]);
                    if (!NotificationIdQueue.contains(newId)) {
                        NotificationIdQueue.add(newId);
                    }
                    int currBadge = NotificationIdQueue.size();
                    int preBadge = Configs.getNotificationCount(getApplicationContext());
                    if (currBadge > preBadge) {
                        int toBadge = NotificationIdQueue.poll();
                        if (toBadge != 0) {
                            NotificationCleaner.cancel(getApplicationContext(), toBadge);
                        }
                    }
                    break;
                case 10:
                    NotificationCleaner.cancelAll(getApplicationContext());
                    break;
                default:
                    break;
            }
        } else {
            new StringBuilder(STRINGS[34]).append(action);
            Logger.traceW();
        }

        return Service.START_STICKY;
    }

    /**
     * Does nothing while a connect is pending, or while connected with at most one failed
     * heartbeat; otherwise it cancels queued retries and heartbeats so they cannot race the fresh
     * ConnectingTask.
     */
    final void checkConnection() {
        Logger.v(STRINGS[3], STRINGS[6]);
        if (isPendingConnect()) {
            Logger.d(STRINGS[3], STRINGS[5]);
            return;
        }
        if (connected && !isRepeatedFailure()) {
            Logger.d(STRINGS[3], STRINGS[7]);
            return;
        }
        handler.removeMessages(RETRY_CONNECT);
        handler.removeMessages(SENT_HEARTBEAT);
        this.startConnectTask();
    }

    // 在新线程中运行延时任务
    private void scheduleConnect(final long delay) {
        Logger.traceD();
        Thread thread = new Thread(new DelayedConnectTask(this, delay));
        thread.start();
    }

    /**
     * Marks the service connected, resets both counters, broadcasts CONNECTED, schedules the first
     * heartbeat 15 s later and then notifies the worker thread.
     */
    static void onLoggedIn(PushService service, long connection) {
        Logger.d(STRINGS[3], STRINGS[16] + connection);
        service.connected = true;
        service.retryCount = 0;
        service.failCount = 0;
        ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.CONNECTED);
        service.handler.sendEmptyMessageDelayed(SENT_HEARTBEAT, 15000L);
        service.workerThread.onConnected();
    }

    static void onLoginFailed(PushService service, long connection, int code) {
        // Only logs the connection and code; no state changes here.
        Logger.d(STRINGS[3], STRINGS[73] + connection + STRINGS[72] + code);
    }

    /**
     * Delegates to shutdownExecutor.
     */
    static void stopExecutor(PushService service, ExecutorService pool) {
        shutdownExecutor(pool);
    }

    // 距上次心跳回应不足 30 秒时，除非强制，否则不发送心跳
    static void sendHeartbeat(PushService service, boolean force) {
        // Unless forced, a heartbeat is skipped when a reply came less than 30 s ago; for example,
        // a reply 20 s ago skips it and one 30 s ago sends it. Sending also requires a connected
        // service that is not stopping, and it arms a single 10 s timeout.
        if (force || System.currentTimeMillis() - service.lastConnectTime >= 30000L) {
            Logger.d(STRINGS[3], STRINGS[67]);
            service.handler.removeMessages(SENT_HEARTBEAT);
            if (!ConnectingTask.stopping.get() && service.connected) {
                Long uid = Configs.getUid();
                int sid = Configs.getSid();
                long rid = Configs.getRid();
                short imLoginFlag = ConnectingHelper.getIMLoginFlag();
                new StringBuilder(STRINGS[68]).append(rid).append(STRINGS[69]).append(imLoginFlag);
                Logger.traceD();
                PushProtocol.HbJPush(ConnectingTask.connection.get(), uid, sid, rid, imLoginFlag);
                if (!service.handler.hasMessages(HEARTBEAT_TIMEOUT)) {
                    service.handler.sendEmptyMessageDelayed(HEARTBEAT_TIMEOUT, 10000L);
                }
                return;
            }
        }
        Logger.traceV();
    }

    private void stopPushService(String appId, String appKey) {
        // The finally block runs the stop sequence even if the logging above throws.
        try {
            new StringBuilder(STRINGS[66]).append(appKey);
            Logger.traceD();
            if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appKey)) {
                String.format(STRINGS[65], appId, appKey);
                Logger.traceE();
            }
        } catch (Exception ignored) {
            // 出错时同样执行下面的停止流程
        } finally {
            if (handler.hasMessages(SENT_HEARTBEAT)) {
                Logger.traceV();
                handler.removeMessages(SENT_HEARTBEAT);
            }
            // Broadcasts DISCONNECTED and stops the connect task and worker before stopSelf, which
            // leads to onDestroy.
            ConnectingHelper.sendConnectionChanged(getApplicationContext(), ConnectionState.DISCONNECTED);
            if (connectTask == null) {
                Logger.traceW();
            } else {
                connectTask.stop();
            }
            workerThread.onDisconnected();
            stopSelf();
        }
    }

    static void onDisconnected(PushService service, long connection) {
        Logger.d(STRINGS[3], STRINGS[20] + connection);
        // When there is no current connection and the client is already registered, the event is
        // ignored.
        boolean registered = Configs.getRegistrationStatus(service.getApplicationContext()) > 0;
        if (ConnectingTask.connection.get() == 0L && registered) {
            Logger.traceD();
            return;
        }
        service.workerThread.onDisconnected();
        service.connected = false;
        service.failCount = 0;
        ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.DISCONNECTED);
        // Shuts down the connect executor so that a new ConnectingTask starts in a fresh one.
        shutdownExecutor(service.executor);
        if (AndroidUtil.isNetworkConnected(service.getApplicationContext())) {
            service.scheduleRetry();
        }
        // Incremented after scheduleRetry, so the first retry uses count 0 (a 3 s delay) and the
        // next uses 1 (6 s).
        service.retryCount++;
    }

    final void scheduleRetry() {
        Logger.d(STRINGS[3], STRINGS[19] + retryCount);
        int netType = AndroidUtil.getNetworkType(getApplicationContext());
        // Backoff is 2^retryCount × 3000 ms, capped at half the heartbeat interval: count 0 gives
        // 3000, count 3 gives 24000, and with a 280 s heartbeat the cap is 140000, so count 6
        // (192000) becomes 140000.
        int retryInterval = (int) (Math.pow(2.0, retryCount) * 3.0 * 1000.0);
        int max = Configs.getHeartbeatInterval() * 1000 / 2;
        retryInterval = retryInterval > max ? max : retryInterval;
        // From the fifth consecutive retry on, retrying continues only when the network type is 1.
        if (retryCount >= 5 && netType != 1) {
            Logger.traceD();
            return;
        }
        // Only one RETRY_CONNECT is kept queued; a later call while one is pending does not
        // reschedule it.
        if (!handler.hasMessages(RETRY_CONNECT)) {
            Logger.d(STRINGS[3], STRINGS[18] + retryInterval);
            handler.sendEmptyMessageDelayed(RETRY_CONNECT, retryInterval);
        } else {
            Logger.traceD();
        }
    }

    static void onHeartbeatReply(PushService service, long connection) {
        Logger.d(STRINGS[3], STRINGS[17] + connection);
        // Replies from a connection other than the current one are ignored.
        if (connection != ConnectingTask.connection.get()) {
            Logger.traceD();
            return;
        }
        if (service.handler.hasMessages(HEARTBEAT_TIMEOUT)) {
            service.handler.removeMessages(HEARTBEAT_TIMEOUT);
        }
        // This time feeds the 30 s throttle in sendHeartbeat, and resetting failCount clears
        // isRepeatedFailure.
        service.lastConnectTime = System.currentTimeMillis();
        service.failCount = 0;
        LocalNotificationManager.getInstance(service.getApplicationContext())
                .checkPending(service.getApplicationContext());
        // A reply also triggers pending local notifications, optional status and info reports, and
        // a due report when enabled.
        if (Configs.isStatusReportEnabled()) {
            StatusReporter.report(service.getApplicationContext());
        }
        if (Configs.isInfoCollectEnabled()) {
            InfoCollector.collect(service.getApplicationContext());
        }
        if (Configs.isReportDue(service.getApplicationContext()) && Configs.isReportEnabled()) {
            ReportHelper.report(service.getApplicationContext(), true, channelTag, flagTwo, flagOne);
        }
        if (Globals.scheduleEnabled) {
            service.scheduleConnect(3600L);
        }
    }

    static void onHeartbeatTimeout(PushService service) {
        // First timeout while connected leaves failCount 1, and a heartbeat is retried in 5 s; a
        // second timeout makes it 2, isRepeatedFailure turns true, and the task is stopped and a
        // reconnect is scheduled. During a pending connect it only re-sends after 10 s.
        service.failCount++;
        Logger.d(STRINGS[3], STRINGS[1] + service.failCount);
        Logger.v(STRINGS[3], STRINGS[0]);
        if (service.isPendingConnect()) {
            Logger.d(STRINGS[3], STRINGS[4]);
            service.handler.sendEmptyMessageDelayed(SENT_HEARTBEAT, 10000L);
        } else if (!service.connected || service.isRepeatedFailure()) {
            if (service.connectTask != null) {
                service.connectTask.stop();
            }
            service.scheduleRetry();
        } else {
            Logger.d(STRINGS[3], STRINGS[2]);
            service.handler.sendEmptyMessageDelayed(SENT_HEARTBEAT, 5000L);
        }
    }

    final boolean isRepeatedFailure() {
        // True from the second consecutive unanswered heartbeat; login, disconnect and a reply all
        // reset the count.
        return failCount > 1;
    }

    final boolean isPendingConnect() {
        // A connection handle exists but onLoggedIn has not yet marked the service connected.
        return ((ConnectingTask.connection.get() != 0) && (!connected));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new StringBuilder(STRINGS[15]).append(android.os.Process.myPid());
        Logger.traceD();
        Globals.serviceRunning = false;
        // Dropping every message, including delayed heartbeat, retry and stop messages, keeps them
        // from firing into a destroyed service.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        AndroidUtil.onServiceDestroyed(getApplicationContext());
        // 停掉所有线程。
        if (workerThread != null) {
            // On API 18 and later, quitSafely lets messages already due finish; quit drops them
            // all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                workerThread.quitSafely();
            } else {
                workerThread.quit();
            }
        }
        // The task is only stopped when a connection is recorded.
        if ((connectTask != null) && (ConnectingTask.connection.get() != 0)) {
            connectTask.stop();
        }
        if ((executor != null)
                && (!executor.isShutdown())) {
            shutdownExecutor(executor);
        }
    }

    /**
     * Asks for a graceful shutdown, forces it after 100 ms, and waits another 100 ms, so it blocks
     * for about 200 ms at most. A null pool is ignored, and an interrupt forces shutdown and
     * restores the interrupt flag.
     */
    private static void shutdownExecutor(ExecutorService pool) {
        Logger.traceV();
        if (pool == null) {
            return;
        }
        pool.shutdown();
        try {
            if (!pool.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                pool.shutdownNow();
                if (!pool.awaitTermination(100, TimeUnit.MILLISECONDS))
                    Logger.traceV();
            }
        } catch (InterruptedException ie) {
            pool.shutdownNow();
            Logger.traceV();
            Thread.currentThread().interrupt();
        }
        Logger.traceV();
    }

    /**
     * Synchronized so concurrent callers cannot create two executors. Without a network it does
     * nothing. Otherwise it shuts down any running executor and starts a new ConnectingTask on a
     * fresh single-thread executor, whose thread holds the connection.
     */
    private synchronized void startConnectTask() {
        Logger.d(STRINGS[3], STRINGS[70] + android.os.Process.myPid());
        if (!AndroidUtil.isNetworkConnected(this.getApplicationContext())) {
            Logger.i(STRINGS[3], STRINGS[71]);
            return;
        }
        if ((executor != null) && (!executor.isShutdown())) {
            Logger.traceD();
            shutdownExecutor(executor);
        }
        executor = Executors.newSingleThreadExecutor();
        connectTask = new ConnectingTask(this.getApplicationContext(), handler, false);
        executor.execute(connectTask);
    }
}
