/*
 * Runs one POST against a list of LBS domains and returns a single result, trying several
 * addresses at once. request() starts worker threads that each take the next unused (domain, IPv4
 * index) pair from a shared cursor under this object's lock. Each worker posts over HTTP/3 or
 * HTTP(S), and on failure goes back for the next pair. When the pairs run out, one HTTP-DNS or
 * plain HTTP post to the full server URL runs as a last attempt. The first success, or that last
 * attempt failing, releases the one-shot latch request() waits on. After the wait, the result is
 * fixed as the first success, the last failure, or a 408.
 */
package com.netease.lava.nertc.interact.lbs;

import static com.netease.lava.nertc.interact.lbs.RtcLbsConfig.LBS_TYPE_HTTP;
import static com.netease.lava.nertc.interact.lbs.RtcLbsConfig.LBS_TYPE_HTTPS;
import static com.netease.lava.nertc.interact.lbs.RtcLbsConfig.LBS_TYPE_QUIC;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.netease.lava.api.Trace;
import com.netease.lava.api.http3.Http3Callback;
import com.netease.lava.api.http3.Http3Request;
import com.netease.lava.api.httpdns.HttpDnsCallback;
import com.netease.lava.api.httpdns.HttpDnsRequest;
import com.netease.lava.base.http.HttpStack;
import com.netease.lava.base.http.HttpStackResponse;
import com.netease.lava.base.thread.ThreadUtils;
import com.netease.lava.base.util.CommonUtils;
import com.netease.lava.base.util.FileUtil;
import com.netease.lava.impl.LavaRtcEngineImpl;
import com.netease.lava.nertc.impl.GlobalRef;
import com.netease.lava.nertc.interact.lbs.RtcLbsConfig.RtcLbsDomain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 请求 lbs 服务器地址， 始终返回一个结果
 * 采用混合请求，对 Quic 与 Sni 域名的 IP 进行多并发请求
 */
public class MixedServerPostRequest {

    private static final String TAG = "MixedServerPostRequest";
    /**
     * Upper bound on worker threads. The real count is further capped by the number of address
     * slots.
     */
    private static final int MAX_CONCURRENCE_COUNT = 4;

    /**
     * Already clamped by calculateConcurrenceCount and may be 0; tryConcurrentLbsPost raises 0 to
     * 1.
     */
    private final int concurrenceCount;
    private final String serverUrl;
    /**
     * Path part of serverUrl. It is appended to each IP or domain so every address hits the same
     * endpoint.
     */
    private final String uriPath;
    private final String body;
    private final HashMap<String, String> headers;
    /**
     * Bound in milliseconds on how long request() blocks. It must be set before request() to take
     * effect.
     */
    private int totalTimeoutMs = 10000;
    /**
     * Per-attempt timeout in milliseconds, read when each post starts.
     */
    private int singleTimeOut = 4000;
    private final List<RtcLbsDomain> lbsDomainList;
    private MixedRequestCallback mixedRequestCallback;
    /**
     * Count of one, released by the first success or by a failed last-resort DNS/HTTP post.
     */
    private final CountDownLatch requestResultBarrier = new CountDownLatch(1);
    /**
     * Guarded by this object's lock. Entries are appended as posts start and updated as responses
     * arrive.
     */
    private final ArrayList<RtcLbsReportAddress> lbsReportAddressList = new ArrayList<>();
    /**
     * One-shot flag so only a single HTTP-DNS fallback runs, however many workers run out of
     * addresses.
     */
    private final AtomicBoolean hadRequestDns = new AtomicBoolean(false);
    private final AtomicBoolean hadRequestHttp = new AtomicBoolean(false);
    private MixedRequestResult finalResult;
    private MixedRequestResult firstSuccessResult;
    private MixedRequestResult lastFailedResult;
    private boolean isTimeout;
    /**
     * Shared cursor into lbsDomainList, advanced only inside getUnusedDomainInfo.
     */
    private int currentUsedDomainIndex;
    /**
     * Volatile because HTTP/3 callbacks set it from threads other than the ones that read it in
     * tryDeleteZeroRttFile.
     */
    private volatile boolean hadHttp3Succeeded;
    /**
     * Holds HTTP/3 session-resume data. Null or empty disables reading, writing and deleting it.
     */
    private String zeroRttFilePath;

    public MixedServerPostRequest(String serverUrl,
            String body,
            HashMap<String, String> headers,
            List<RtcLbsDomain> lbsDomainList) {
        // A requested count of 0 clamps to 0 and then runs as a single worker in
        // tryConcurrentLbsPost.
        this(0, serverUrl, body, headers, lbsDomainList);
    }

    public MixedServerPostRequest(int concurrenceCount,
            String serverUrl,
            String body,
            HashMap<String, String> headers,
            List<RtcLbsDomain> lbsDomainList) {
        this.serverUrl = serverUrl;
        this.body = body;
        this.headers = headers;
        // lbsDomainList must be assigned before calculateConcurrenceCount, which iterates it.
        // Cursors advance on the entries returned by each domain's deepObjCopy rather than on the
        // given ones.
        this.lbsDomainList = deepObjCopy(lbsDomainList);
        this.uriPath = Uri.parse(serverUrl).getPath();
        this.concurrenceCount = calculateConcurrenceCount(concurrenceCount);
        // Runs reset() on every entry before any cursor is read.
        resetLbsDomains();
    }

    public void setMixedRequestCallback(
            MixedRequestCallback mixedRequestCallback) {
        this.mixedRequestCallback = mixedRequestCallback;
    }

    public void setTotalTimeoutMs(int totalTimeoutMs) {
        this.totalTimeoutMs = totalTimeoutMs;
    }

    public void setSingleTimeOut(int singleTimeOut) {
        this.singleTimeOut = singleTimeOut;
    }

    public void setZeroRttFile(String zeroRttFilePath) {
        this.zeroRttFilePath = zeroRttFilePath;
    }

    /**
     * 始终保证返回一个请求结果
     *
     * @return MixedRequestResult
     */
    public MixedRequestResult request() {
        // A second call returns the cached result without sending anything.
        if (finalResult != null) {
            return finalResult;
        }
        long startTimeMs = SystemClock.elapsedRealtime();
        tryConcurrentLbsPost();
        // The wait ends on the first success, on a failed fallback, or after totalTimeoutMs.
        ThreadUtils.awaitUninterruptibly(requestResultBarrier, this.totalTimeoutMs);
        // From here hadFinished() is true, so worker chains still running stop before starting new
        // posts.
        isTimeout = true;
        long totalCostMs = SystemClock.elapsedRealtime() - startTimeMs;
        // Must run after the wait so it sees whatever success or failure the workers recorded by
        // then.
        ensureFinalResult(totalCostMs);
        Trace.i(TAG, "request done: ret : " + finalResult + " , timeout: " + totalCostMs);
        return finalResult;
    }

    private List<RtcLbsDomain> deepObjCopy(List<RtcLbsDomain> srcLbsDomainList) {
        // An empty or null input yields an empty list. getUnusedDomainInfo then returns null at
        // once and workers go straight to the fallback.
        if (CommonUtils.isCollectionEmpty(srcLbsDomainList)) {
            return new ArrayList<>(1);
        }
        List<RtcLbsDomain> lbsDomains = new ArrayList<>(srcLbsDomainList.size());
        for (RtcLbsDomain streamTunnelGateWayAddress : srcLbsDomainList) {
            lbsDomains.add(streamTunnelGateWayAddress.deepObjCopy());
        }
        return lbsDomains;
    }

    private synchronized void resetLbsDomains() {
        for (RtcLbsDomain domain : lbsDomainList) {
            domain.reset();
        }
    }

    private int calculateConcurrenceCount(int concurrenceCount) {
        // Example: a config of 6 is capped to 4. Domains with 3 IPs and 0 IPs give 3 + 1 = 4
        // slots, so 4 workers run.
        if (concurrenceCount > MAX_CONCURRENCE_COUNT) {
            concurrenceCount = MAX_CONCURRENCE_COUNT;
        }
        int totalIpCount = 0;
        for (RtcLbsDomain domain : lbsDomainList) {
            // A domain without IPs counts as one slot because it can still be posted to by name.
            if (CommonUtils.isCollectionEmpty(domain.ipv4List)) {
                ++totalIpCount;
            } else {
                totalIpCount += domain.ipv4List.size();
            }
        }
        Trace.i(TAG, "setConcurrenceCount , config: " + concurrenceCount + " , totalIpCount: " + totalIpCount);
        return Math.min(concurrenceCount, totalIpCount);
    }

    private void tryConcurrentLbsPost() {
        int concurrenceCount = this.concurrenceCount;
        if (concurrenceCount < 1) {
            concurrenceCount = 1;
        }
        for (int i = 0; i < concurrenceCount; i++) {
            // Each thread keeps going on failure by recursing into doUnusedLbsIpPost, so the count
            // bounds parallelism, not total attempts.
            new Thread(this::doUnusedLbsIpPost).start();
        }
    }

    private void doUnusedLbsIpPost() {
        SelectedIndexRtcLbsDomain rtcLbsDomain = getUnusedDomainInfo();
        // No address left. Only the first worker to reach here sends the fallback; the
        // compareAndSet flags stop the rest.
        if (rtcLbsDomain == null) {
            if (GlobalRef.isHttpDns) {
                doDnsPost();
            } else {
                doHttpPost();
            }
            return;
        }

        if (rtcLbsDomain.lbsAddress.type == LBS_TYPE_QUIC) {
            doLbsDomainNewIPQuicPost(rtcLbsDomain);
        } else {
            doLbsDomainNewIPSniPost(rtcLbsDomain);
        }
    }

    private void doLbsDomainNewIPQuicPost(SelectedIndexRtcLbsDomain rtcLbsDomain) {
        // Skips the post once a success is recorded or request() has stopped waiting.
        if (hadFinished()) {
            Trace.w(TAG, "doLbsPostQuic index: " + rtcLbsDomain.selectedIpv4Index + ", but hadFinished, so return");
            return;
        }
        RtcLbsDomain lbsAddress = rtcLbsDomain.lbsAddress;
        int usedIpIndex = rtcLbsDomain.selectedIpv4Index;
        List<String> ipv4List = lbsAddress.ipv4List;
        String schema = lbsAddress.type == LBS_TYPE_HTTP ? "http" : "https";
        long startTimeMs = SystemClock.elapsedRealtime();
        String ip = ipv4List.get(usedIpIndex);
        // Records the attempt before sending, so responseSuccess/responseFailed can find and
        // update the entry.
        addRtcLbsReportAddress(lbsAddress.domain, LBS_TYPE_QUIC, ip);
        Trace.i(TAG, "doLbsPostQuic index: " + usedIpIndex + ", ip: " + ip);
        // Connects to the IP while passing the domain as the host, with the shared path, headers
        // and body.
        Http3Request requset = new Http3Request(Http3Request.HttpRequestMethod.POST, schema, ip, uriPath,
                lbsAddress.domain, headers, body, new Http3Callback() {
            @Override
            public void callback(int code, String responseHeader, String response) {
                // Only status 200 counts as success. Any other code is recorded as a failure and
                // the next address is tried from this callback.
                if (code == 200) {
                    hadHttp3Succeeded = true;
                    Trace.i(TAG, "doLbsPostQuic response index: " + usedIpIndex + " ,  code: " + code + " , ip: " + ip);
                    responseSuccess(lbsAddress.domain, LBS_TYPE_QUIC, ip, responseHeader, response, SystemClock.elapsedRealtime() - startTimeMs);
                } else {
                    Trace.w(TAG, "doLbsPostQuic failed response index: " + usedIpIndex + " ,  code: " + code + " , ip: " + ip);
                    responseFailed(code, lbsAddress.domain, LBS_TYPE_QUIC, ip, responseHeader, response, SystemClock.elapsedRealtime() - startTimeMs);
                    doUnusedLbsIpPost();
                    // Drops the resume data after a failed HTTP/3 attempt, unless some HTTP/3 post
                    // has already succeeded.
                    tryDeleteZeroRttFile();
                }
            }

            @Override
            public void sessResumeInfoCallback(ByteBuffer sessResumeInfo, int size) {
                // Stores the session-resume data the stack hands back, for use by later requests.
                updateZeroRttFile(sessResumeInfo, size);
            }
        });
        // Null when no usable file exists; the native call then gets length 0.
        byte[] zeroRttBytes = readZeroRttFile();
        LavaRtcEngineImpl.nativeHttp3Request(requset, zeroRttBytes, zeroRttBytes == null ? 0 : zeroRttBytes.length);
    }

    private byte[] readZeroRttFile() {
        if (TextUtils.isEmpty(zeroRttFilePath)) {
            return null;
        }
        File zeroRttFile = new File(zeroRttFilePath);
        // A missing, directory or unreadable path is deleted so the next write starts fresh.
        if (!zeroRttFile.exists() || zeroRttFile.isDirectory() || !zeroRttFile.canRead()) {
            FileUtil.deleteFile(zeroRttFile);
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            // Sizes the buffer to the file length and fills it with a single read call.
            byte[] bytes = new byte[(int) zeroRttFile.length()];
            fileInputStream = new FileInputStream(zeroRttFile);
            fileInputStream.read(bytes);
            return bytes;
        } catch (Exception e) {
            Trace.w(TAG, "read zero rtt file failed : " + Log.getStackTraceString(e));
            return null;
        } finally {
            FileUtil.closeQuietly(fileInputStream);
        }
    }

    private void updateZeroRttFile(ByteBuffer sessResumeInfo, int size) {
        if (TextUtils.isEmpty(zeroRttFilePath)) {
            return;
        }
        File zeroRttFile = new File(zeroRttFilePath);
        // A directory at the path would block FileOutputStream, so it is removed first.
        if (zeroRttFile.isDirectory()) {
            FileUtil.deleteFile(zeroRttFile);
        }
        // Copies from the buffer's position to its limit, which advances its position.
        byte[] bytes = new byte[sessResumeInfo.remaining()];
        sessResumeInfo.get(bytes);
        FileOutputStream fileOutputStream = null;
        try {
            // Replaces any previous content with the new resume data.
            fileOutputStream = new FileOutputStream(zeroRttFile);
            fileOutputStream.write(bytes);
        } catch (Exception e) {
            Trace.w(TAG, "update zero rtt file failed : " + Log.getStackTraceString(e));
        } finally {
            FileUtil.closeQuietly(fileOutputStream);
        }
    }

    private void tryDeleteZeroRttFile() {
        // Once any HTTP/3 post has succeeded in this request, the stored resume data is kept.
        if (hadHttp3Succeeded) {
            return;
        }
        if (TextUtils.isEmpty(zeroRttFilePath)) {
            return;
        }
        Trace.i(TAG, "tryDeleteZeroRttFile");
        FileUtil.deleteFile(new File(zeroRttFilePath));
    }

    private void doLbsDomainNewIPSniPost(SelectedIndexRtcLbsDomain rtcLbsDomain) {
        RtcLbsDomain lbsAddress = rtcLbsDomain.lbsAddress;
        if (hadFinished()) {
            Trace.w(TAG, "doLbsPostSni domain: " + lbsAddress.domain + ", but hadFinished so return");
            return;
        }
        List<String> ipv4List = lbsAddress.ipv4List;
        String schema = lbsAddress.type == LBS_TYPE_HTTP ? "http" : "https";
        // Report type follows the scheme: a domain whose type is HTTP reports HTTP, anything else
        // reports HTTPS.
        int reportAddressType = schema.equals("https") ? LBS_TYPE_HTTPS : LBS_TYPE_HTTP;
        int usedIpIndex = rtcLbsDomain.selectedIpv4Index;
        // With no IPs, the post goes to the domain name itself and uses normal name resolution.
        if (CommonUtils.isCollectionEmpty(ipv4List)) {
            addRtcLbsReportAddress(lbsAddress.domain, reportAddressType, null);
            long startTimeMs = SystemClock.elapsedRealtime();
            String url = schema + "://" + lbsAddress.domain + this.uriPath;
            Trace.i(TAG, "doLbsPostSni  whithout ip , domain: " + lbsAddress.domain);
            HttpStackResponse httpStackResponse = HttpStack.doPost(url, headers, body.getBytes(), singleTimeOut);
            // A null response is treated as code -1 and goes down the failure path.
            int responseCode = httpStackResponse == null ? -1 : httpStackResponse.code;
            if (responseCode == 200) {
                Trace.i(TAG, "doLbsPostSni whithout ip response success , domain: " + lbsAddress.domain + ", code: " + httpStackResponse.code);
                responseSuccess(lbsAddress.domain, reportAddressType, null, httpStackResponse.headers, httpStackResponse.result,
                        SystemClock.elapsedRealtime() - startTimeMs);
            } else {
                Trace.w(TAG, "doLbsPostSni whithout ip response failed , domain" + lbsAddress.domain + ", code: " + (httpStackResponse != null ? httpStackResponse.code : "null"));
                responseFailed(responseCode, lbsAddress.domain, reportAddressType, null, httpStackResponse == null ? null : httpStackResponse.headers,
                        (httpStackResponse == null ? null : httpStackResponse.result), SystemClock.elapsedRealtime() - startTimeMs);
                // Moves this thread on to the next unused address after the failure is recorded.
                doUnusedLbsIpPost();
            }
        } else {
            long startTimeMs = SystemClock.elapsedRealtime();
            String ip = ipv4List.get(usedIpIndex);
            String url = schema + "://" + ip + uriPath;
            addRtcLbsReportAddress(lbsAddress.domain, reportAddressType, ip);
            Trace.i(TAG, "doLbsPostSni ip: " + ip + ", path: " + uriPath);
            HttpStackResponse httpStackResponse;
            if (reportAddressType == LBS_TYPE_HTTPS) {
                // HTTPS to a raw IP uses the SNI variant, which is given both the IP and the
                // domain.
                httpStackResponse = HttpStack.doPostSNI(url, headers, body.getBytes(), singleTimeOut, ip, lbsAddress.domain);
            } else {
                httpStackResponse = HttpStack.doPost(url, headers, body.getBytes(), singleTimeOut);
            }

            // Same rule as the domainless branch: null is -1, and only 200 is success.
            int responseCode = httpStackResponse == null ? -1 : httpStackResponse.code;
            if (responseCode == 200) {
                Trace.i(TAG, "doLbsPostSni response ip: " + ip + ", code: " + httpStackResponse.code);
                responseSuccess(lbsAddress.domain, reportAddressType, ip, httpStackResponse.headers, httpStackResponse.result,
                        SystemClock.elapsedRealtime() - startTimeMs);
            } else {
                Trace.w(TAG, "doLbsPostSni response ip: " + ip + ", code: " + (httpStackResponse != null ? httpStackResponse.code : "null"));
                responseFailed(responseCode, lbsAddress.domain, reportAddressType, ip, httpStackResponse == null ? null : httpStackResponse.headers,
                        (httpStackResponse == null ? null : httpStackResponse.result), SystemClock.elapsedRealtime() - startTimeMs);

                doUnusedLbsIpPost();
            }
        }
    }

    private void doDnsPost() {
        if (hadFinished()) {
            Trace.w(TAG, "doDnsPost , but hadFinished so return");
            return;
        }
        // Only the first caller across all workers gets past this check.
        if (!hadRequestDns.compareAndSet(false, true)) {
            Trace.w(TAG, "doDnsPost , but had do");
            return;
        }
        Trace.i(TAG, "doDnsPost httpdns");
        long startTimeMs = SystemClock.elapsedRealtime();
        HttpDnsRequest request = new HttpDnsRequest();
        request.setMethod(HttpDnsRequest.HttpRequestMethod.POST);
        request.setTimeOut(singleTimeOut);
        request.setMultipleTimeOut(singleTimeOut);
        request.setHeader(headers);
        request.setBody(body);
        request.setUrl(serverUrl);
        request.setCallback(new HttpDnsCallback() {
            @Override
            public boolean checkCallback(int index, int cnameType, String url, String ip) {
                // Copied into a local so a concurrent setMixedRequestCallback cannot change it
                // between the null check and the call.
                MixedRequestCallback callback = mixedRequestCallback;
                if (callback != null) {
                    return callback.dnsCheckCallback(request, index, cnameType, url, ip);
                }
                // With no callback set, every check is answered false.
                return false;
            }

            @Override
            public void completeCallback(int statusCode, String url, String header, String response) {
                if (statusCode == 200) {
                    Trace.i(TAG, "doDnsPost httpdns completeCallback: " + statusCode + " msg: " + url);
                    // A null domain means no report entry is touched, because fallback posts are
                    // never added to the list.
                    responseSuccess(null, -1, null, header, response, SystemClock.elapsedRealtime() - startTimeMs);
                } else {
                    Trace.w(TAG, "doDnsPost falied httpdns completeCallback: " + statusCode + " msg: " + url);
                    responseFailed(statusCode, null, -1, null, header, response, SystemClock.elapsedRealtime() - startTimeMs);
                    // The fallback is the last attempt, so its failure releases request() without
                    // waiting for the full timeout.
                    requestResultBarrier.countDown();
                }
            }
        });
        // If the native HTTP-DNS request returns false, the plain HTTP post runs instead.
        if (!LavaRtcEngineImpl.nativeHttpDnsRequest(request)) {
            Trace.w(TAG, "doDnsPost httpdns failed , so use http post");
            doHttpPost();
        }
    }

    private void doHttpPost() {
        if (hadFinished()) {
            Trace.w(TAG, "doHttpPost , but hadFinished so return");
            return;
        }
        // Guards against a second plain post, whether from another worker or from the DNS branch.
        if (!hadRequestHttp.compareAndSet(false, true)) {
            Trace.w(TAG, "doHttpPost , but had do");
            return;
        }
        long startTimeMs = SystemClock.elapsedRealtime();
        // Posts to the full serverUrl, so the host is resolved the normal way rather than through
        // a listed IP.
        HttpStackResponse stackResponse = HttpStack.doPost(this.serverUrl, this.headers, this.body.getBytes(), singleTimeOut);
        int code = stackResponse == null ? -1 : stackResponse.code;
        if (code == 200) {
            Trace.i(TAG, "doHttpPost , responseCode : " + code);
            responseSuccess(null, -1, null, stackResponse.headers, stackResponse.result,
                    SystemClock.elapsedRealtime() - startTimeMs);
        } else {
            Trace.i(TAG, "doHttpPost , failed responseCode : " + code);
            responseFailed(code, null, -1, null, stackResponse == null ? null : stackResponse.headers,
                    (stackResponse == null ? null : stackResponse.result),
                    SystemClock.elapsedRealtime() - startTimeMs);
            // No address is left after this post, so its failure ends the wait early.
            requestResultBarrier.countDown();
        }
    }

    /**
     * Returns the domain at the shared cursor with its next IP index, and increments that domain's
     * own index on every call. Example: with [QUIC with 2 IPs, HTTPS with none], successive calls
     * return (QUIC,0), (QUIC,1), (HTTPS,0), then null.
     */
    private synchronized SelectedIndexRtcLbsDomain getUnusedDomainInfo() {
        if (currentUsedDomainIndex >= lbsDomainList.size()) {
            return null;
        }
        RtcLbsDomain rtcLbsDomain = lbsDomainList.get(currentUsedDomainIndex);
        List<String> ipv4List = rtcLbsDomain.ipv4List;
        int currentUsedIpv4Index = rtcLbsDomain.currentUsedIpv4Index;
        ++rtcLbsDomain.currentUsedIpv4Index;
        // A QUIC domain needs an IP, so a QUIC domain without IPs is skipped.
        if (rtcLbsDomain.type == LBS_TYPE_QUIC) {
            if (CommonUtils.isCollectionEmpty(ipv4List)) {
                ++currentUsedDomainIndex;
                return getUnusedDomainInfo();
            }
        } else {
            // A non-QUIC domain without IPs is handed out once, at index 0, for a by-name post,
            // and skipped after that.
            if (CommonUtils.isCollectionEmpty(ipv4List) && currentUsedIpv4Index > 0) {
                ++currentUsedDomainIndex;
                return getUnusedDomainInfo();
            }
        }
        // Past the last IP of this domain, the cursor moves to the next domain.
        if (CommonUtils.isCollectionNotEmpty(ipv4List) && currentUsedIpv4Index >= ipv4List.size()) {
            ++currentUsedDomainIndex;
            return getUnusedDomainInfo();
        }
        return new SelectedIndexRtcLbsDomain(rtcLbsDomain, currentUsedIpv4Index);
    }

    private synchronized boolean hadFinished() {
        // isTimeout is set once request() stops waiting; finalResult is set right after that.
        return firstSuccessResult != null || finalResult != null || isTimeout;
    }

    private synchronized void addRtcLbsReportAddress(String domain, int type, String ip) {
        // Null domains come from the DNS and HTTP fallbacks, which are not reported.
        if (domain == null) {
            return;
        }
        // Every attempt gets its own entry, so one domain can appear once per IP tried.
        RtcLbsReportAddress reportAddress = new RtcLbsReportAddress(domain, type, ip, 0, true);
        lbsReportAddressList.add(reportAddress);
    }

    private synchronized void updateRtcLbsReportAddress(String domain, int type, String ip, int code) {
        if (domain == null) {
            return;
        }
        // A response that arrives after a success is already stored gets its entry flagged as
        // canceled.
        boolean hadReady = firstSuccessResult != null;
        for (RtcLbsReportAddress reportAddress : lbsReportAddressList) {
            // Matches on type, domain and IP. TextUtils.equals lets a null IP from a by-name post
            // match its null-IP entry. Only the first match is updated.
            if (type == reportAddress.type &&
                    TextUtils.equals(domain, reportAddress.domain) &&
                    TextUtils.equals(ip, reportAddress.ip)) {
                reportAddress.code = code;
                reportAddress.isCanceled = hadReady;
                break;
            }
        }
    }

    private synchronized void responseSuccess(String domain, int type, String ip, String header, String response,
            long rttCostMs) {
        boolean hadReady = firstSuccessResult != null;
        // Runs before firstSuccessResult is set, so the winning entry gets code 0 and is not
        // flagged canceled.
        updateRtcLbsReportAddress(domain, type, ip, 0);
        if (hadReady) {
            Trace.w(TAG, "response success but already success domain: " + domain + ", ip: " + ip + " , type: " +
                    type + " , rtt: " + rttCostMs);
            return;
        }
        // The result gets a new list holding the report entries present at this moment. Entries
        // added later are not in it.
        this.firstSuccessResult = new MixedRequestResult(200, lbsReportAddressList, header, response, rttCostMs);
        // Releases request() right away instead of waiting for the other posts.
        requestResultBarrier.countDown();
    }

    private synchronized void responseFailed(int code, String domain, int type, String ip, String header, String response,
            long rttCostMs) {
        // Code 1 marks the entry as failed, whatever the HTTP status was.
        updateRtcLbsReportAddress(domain, type, ip, 1);
        // Each failure overwrites the previous one, so only the most recent one can become the
        // final result.
        this.lastFailedResult = new MixedRequestResult(code, lbsReportAddressList, header, response, rttCostMs);
    }

    private synchronized void ensureFinalResult(long totalCostMs) {
        // A success wins over any failure, however many failures came after it.
        finalResult = firstSuccessResult != null ? firstSuccessResult : lastFailedResult;
        if (finalResult == null) {
            // timeout
            finalResult = new MixedRequestResult(408, lbsReportAddressList, null, null, totalCostMs);
        }
        // Overwrites the stored total on whichever result was chosen, leaving its rttCostMs as the
        // time of that one attempt.
        finalResult.totalCostMs = totalCostMs;
    }

    /**
     * Pairs a domain with the IP index chosen for it. The index may equal 0 for a domain without
     * IPs, meaning a by-name post.
     */
    private static class SelectedIndexRtcLbsDomain {
        public final RtcLbsDomain lbsAddress;
        public final int selectedIpv4Index;

        public SelectedIndexRtcLbsDomain(RtcLbsDomain lbsAddress, int selectedIpv4Index) {
            this.lbsAddress = lbsAddress;
            this.selectedIpv4Index = selectedIpv4Index;
        }
    }

    /**
     * Holds the status (200, a failure code, -1 for no response, or 408 when nothing answered),
     * the report entries, and the raw response.
     */
    public static class MixedRequestResult {
        public final int requestRetCode;
        public final ArrayList<RtcLbsReportAddress> reportUsedLbsAddressList;
        public final String responseHeader;
        public final String responseRet;
        /**
         * Time of the single attempt that produced this result.
         */
        public long rttCostMs;
        /**
         * Time spent in request(), set by ensureFinalResult.
         */
        public long totalCostMs;

        public MixedRequestResult(int requestRetCode, ArrayList<RtcLbsReportAddress> reportUsedLbsAddressList, String responseHeader, String responseRet, long rttCostMs) {
            this.requestRetCode = requestRetCode;
            this.reportUsedLbsAddressList = new ArrayList<>();
            this.reportUsedLbsAddressList.addAll(reportUsedLbsAddressList);
            this.responseHeader = responseHeader;
            this.responseRet = responseRet;
            this.rttCostMs = rttCostMs;
        }

        @Override
        public String toString() {
            return "MixedRequestResult{" +
                    "code=" + requestRetCode +
                    ", rtt=" + rttCostMs +
                    ", total=" + totalCostMs +
                    ", header='" + responseHeader + '\'' +
                    ", ret='" + responseRet + '\'' +
                    '}';
        }
    }

    public interface MixedRequestCallback {

        /**
         * Its return value is passed straight back as the answer to each HTTP-DNS check callback.
         */
        boolean dnsCheckCallback(HttpDnsRequest httpDnsRequest, int index, int cnameType, String url, String ip);
    }
}
