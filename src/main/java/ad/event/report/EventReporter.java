/*
 * Sends ad analytics reports. Each method takes the base parameters from a ReportInfo, adds device
 * and event fields, and tags the report with a random trace id used only in debug logs. It then
 * posts the report through EventSender with a callback that only logs the outcome. Exposure and
 * click reports then also fire the ReportInfo's third-party tracking URLs, after and outside their
 * try block. Any Throwable is caught and passed to ErrorLogger, so these methods do not throw to
 * callers, and the only result a caller can get back is the download URL from a click.
 */
package ad.event.report;

import android.util.Log;

import androidx.annotation.NonNull;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.internal.data.ReportInfo;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import ad.event.request.ReportRequest;
import ad.event.request.TrackingRequest;
import ad.event.sender.EventSender;
import ad.event.sender.UrlConfig;
import ad.event.util.DeviceInfo;
import ad.event.util.ErrorLogger;

public class EventReporter {
    /**
     * Plain string constants for event codes and playback or install actions; no method in this
     * class refers to them, so the meaning each carries lies with the code that passes it in as an
     * event or message value.
     */
    public static final String EVENT_CLICK = "EVENT_CLICK";
    public static final String EVENT_PAGE_OPEN = "EVENT_PAGE_OPEN";
    public static final String EVENT_DOWNLOAD_FAIL = "EVENT_DOWNLOAD_FAIL";
    public static final String EVENT_INSTALL_FAIL = "EVENT_INSTALL_FAIL";
    public static final String EVENT_INSTALL_SUCCESS = "EVENT_INSTALL_SUCCESS";
    public static final String EVENT_CLOSE = "EVENT_CLOSE";
    public static final String EVENT_ERROR = "EVENT_ERROR";
    public static final String EVENT_OTHER = "EVENT_OTHER";
    public static final String EVENT_LOAD = "EVENT_LOAD";
    public static final String EVENT_START = "EVENT_START";
    public static final String EVENT_FINISH = "EVENT_FINISH";
    public static final String EVENT_COMPLETED = "EVENT_COMPLETED"; // 播放完成
    public static final String EVENT_PAGE_CLOSE = "EVENT_PAGE_CLOSE"; // 页面关闭
    public static final String EVENT_PAGE_OPEN_FAIL = "EVENT_PAGE_OPEN_FAIL"; // 页面打开失败

    public static final String ON_VISIBLE = "onVisible"; // 广告页面可见
    public static final String DOWNLOAD_START = "dl_start"; // 下载开始
    public static final String DOWNLOAD_SUCCESS = "dl_succ"; // 下载完成
    public static final String INSTALL_START = "inst_start"; // 安装开始
    public static final String DPL_SUCCESS = "dpl_succ";
    public static final String MUTE = "mute";
    public static final String UNMUTE = "unmute";
    public static final String START = "start";
    public static final String FIRST_QUARTILE = "first_quartile";
    public static final String MID_POINT = "mid_point";
    public static final String THIRD_QUARTILE = "third_quartile";
    public static final String COMPLETE = "complete";
    public static final String PAUSE = "pause";
    public static final String RESUME = "resume";
    public static final String SKIP = "skip";
    public static final String FULLSCREEN = "fullscreen";
    public static final String CLOSE_LINEAR = "close_linear";

    /**
     * 上报 事件定义
     *
     * @param baseReport 基类
     * @param message    消息
     */
    public static void reportEvent(ReportInfo baseReport, String message) {
        // The message doubles as the event code, so both fields carry the same text, and the
        // report goes to whatever endpoint ReportRequest picks when no URL is given.
        reportCustomEvent(baseReport, message, message);
    }


    /**
     * Same flow as an exposure report, but posted to the caller-supplied logUrl, with no
     * trans_price and no tracking URLs.
     */
    public static void reportLog(ReportInfo baseReport, String logUrl, final String message) {
        try {
            // The map returned by getBaseParams is written to directly; a null baseReport throws
            // here and ends up in ErrorLogger rather than reaching the caller.
            Map<String, Object> params = baseReport.getBaseParams();
            params.put("uuid", DeviceInfo.getInstance().getUuid());
            params.put("wx_open_sdk_status", DeviceInfo.getInstance().getWxOpenSdkStatus());
            params.put("message", message);
            // A fresh id per report, captured by the callback so that the request line and its
            // later posted or failed line can be matched in logcat; it is never added to params
            // and so is not sent.
            final String traceId = UUID.randomUUID().toString();
            if (Dsp.isDebugLogEnable()) {
                Log.i("Log", "[" + traceId + "] " + message);
            }
            // The callback only logs: the response body is ignored and a failure is not retried
            // here.
            EventSender.send(new ReportRequest(logUrl, params, new EventSender.Callback() {
                @Override
                public void onSuccess(String response) {
                    if (Dsp.isDebugLogEnable()) {
                        Log.i("Log", "[" + traceId + "] posted");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, Throwable t) {
                    if (Dsp.isDebugLogEnable()) {
                        Log.e("Log", "[" + traceId + "] " + errorCode + "-" + errorMsg, t);
                    }
                }
            }));
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }

    /**
     * 曝光上报
     *
     * @param baseReport 基类
     * @param message    消息
     */
    public static void reportExpose(ReportInfo baseReport, int trans_price, final String message) {
        try {
            Map<String, Object> params = baseReport.getBaseParams();
            params.put("uuid", DeviceInfo.getInstance().getUuid());
            params.put("wx_open_sdk_status", DeviceInfo.getInstance().getWxOpenSdkStatus());
            params.put("message", message);
            // Stored as an int, unlike the other fields, which are strings from the device info or
            // the caller.
            params.put("trans_price",trans_price);
            final String traceId = UUID.randomUUID().toString();
            if (Dsp.isDebugLogEnable()) {
                Log.i("Log", "[" + traceId + "] expose");
            }
            // The same params map and traceId are used for both this exposure post and the stats
            // post below, so a successful pair prints two posted lines with one id.
            EventSender.send(new ReportRequest(UrlConfig.getExposeUrl(), params, new EventSender.Callback() {
                @Override
                public void onSuccess(String response) {
                    if (Dsp.isDebugLogEnable()) {
                        Log.i("Log", "[" + traceId + "] posted");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, Throwable t) {
                    if (Dsp.isDebugLogEnable()) {
                        Log.e("Log", "[" + traceId + "] " + errorCode + "-" + errorMsg, t);
                    }
                }
            }));
            // Sent even if the exposure post fails, since EventSender.send is called without
            // waiting for the first callback.
            EventSender.send(new ReportRequest(UrlConfig.getStatsUrl(), params, new EventSender.Callback() {
                @Override
                public void onSuccess(String response) {
                    if (Dsp.isDebugLogEnable()) {
                        Log.i("Log", "[" + traceId + "] posted");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, Throwable t) {
                    if (Dsp.isDebugLogEnable()) {
                        Log.e("Log", "[" + traceId + "] " + errorCode + "-" + errorMsg, t);
                    }
                }
            }));
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }

        // Outside the try block, so tracking URLs still fire when building or posting the report
        // threw; the null check matters because a null baseReport has already been caught above.
        if (baseReport != null && baseReport.exposeUrls != null && baseReport.exposeUrls.length > 0) {
            sendTrackingUrls(baseReport.exposeUrls);
        }
    }

    /**
     * Each URL is sent on its own with no extra data; one failing request is logged and the loop
     * continues with the next, and an empty array sends nothing.
     */
    public static void sendTrackingUrls(@NonNull String[] trackingUrls) {
        for (String url : trackingUrls) {
            try {
                EventSender.sendTracking(new TrackingRequest(url, null));
            } catch (Throwable t) {
                ErrorLogger.logError(t);
            }
        }
    }

    /**
     * 上报 业务方细分事件定义
     *
     * @param baseReport 基类
     * @param event      事件编码
     * @param message    消息
     */
    public static void reportCustomEvent(ReportInfo baseReport, final String event, final String message) {
        // Unlike the other reports, this adds no uuid or device status, only the event code and
        // message on top of the base parameters.
        try {
            Map<String, Object> params = baseReport.getBaseParams();
            params.put("event", event);
            params.put("message", message);
            final String traceId = UUID.randomUUID().toString();
            if (Dsp.isDebugLogEnable()) {
                Log.i("Log", "[" + traceId + "] " + event);
            }
            EventSender.send(new ReportRequest(params, new EventSender.Callback() {
                @Override
                public void onSuccess(String response) {
                    if (Dsp.isDebugLogEnable()) {
                        Log.i("Log", "[" + traceId + "] posted");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, Throwable t) {
                    if (Dsp.isDebugLogEnable()) {
                        Log.e("Log", "[" + traceId + "] " + errorCode + "-" + errorMsg, t);
                    }
                }
            }));

        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }

    /**
     * 点击上报
     *
     * @param baseReport 基类
     * @param message    消息
     */
    public static void reportClick(final ReportInfo baseReport, final String message, Map<String, Object> extra, int trans_price, final ValueCallback<String> callback) {
        try {
            Map<String, Object> params = baseReport.getBaseParams();
            params.put("uuid", DeviceInfo.getInstance().getUuid());
            params.put("message", message);
            // One clock read feeds both fields so they agree; for ts = 12345 ms, report_ts is 12
            // because the integer division drops the remainder, and report_ms is 12345.
            long ts = System.currentTimeMillis();
            params.put("report_ts", ts / 1000);
            params.put("report_ms", ts);
            // Extra entries go in after uuid, message and the timestamps, so a caller key with the
            // same name replaces them; trans_price is written afterwards, so extra cannot override
            // it.
            if (extra != null) {
                params.putAll(extra);
            }
            params.put("trans_price", trans_price);

            final String traceId = UUID.randomUUID().toString();
            if (Dsp.isDebugLogEnable()) {
                Log.i("Log", "[" + traceId + "] click");
            }
            EventSender.send(new ReportRequest(UrlConfig.getClickUrl(), params, new EventSender.Callback() {
                @Override
                public void onSuccess(String response) {
                    if (Dsp.isDebugLogEnable()) {
                        Log.i("Log", "[" + traceId + "] posted");
                    }
                    try {
                        // The click response is expected to be a JSON object; when dl_url is
                        // absent, optString returns an empty string rather than null, so the
                        // callback still runs.
                        JSONObject jsonObject = new JSONObject(response);
                        String dl_url = jsonObject.optString("dl_url");
                        if (null != callback) {
                            callback.onResult(dl_url);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON lands here, and then the callback is never
                        // called; this debug line is printed even when debug logging is off.
                        Log.d("Log", "parse json error");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, Throwable t) {
                    if (Dsp.isDebugLogEnable()) {
                        Log.e("Log", "[" + traceId + "] " + errorCode + "-" + errorMsg, t);
                    }
                }
            }));
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
        // Click tracking URLs fire independently of the post result, as in the exposure report.
        if (baseReport != null && baseReport.clickUrls != null && baseReport.clickUrls.length > 0) {
            sendTrackingUrls(baseReport.clickUrls);
        }
    }


    // 结果回调接口
    public interface ValueCallback<T> {
        /**
         * Used by reportClick to hand back the dl_url value from a successful response.
         */
        void onResult(T value);
    }
}
