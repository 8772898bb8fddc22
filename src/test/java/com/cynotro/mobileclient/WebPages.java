package com.cynotro.mobileclient;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the web engine for the app's web views in tests: the shadow keeps what each WebView was
 * asked to load (GET or POST), open() fetches it from the backend, submit() posts the page's form
 * as a user would, and the bridge calls of a page are handed to the interface the app added.
 */
@Implements(WebView.class)
public class WebPages extends ShadowWebView
{
    /** The web views that loaded a page, latest last. */
    public static final List<WebView> views = new ArrayList<>();

    @RealObject
    private WebView real;
    private String pageUrl;
    private byte[] postData;

    @Override
    @Implementation
    protected void loadUrl(String url)
    {
        super.loadUrl(url);
        // javascript: calls talk to the page; they are not a page
        if (!url.startsWith("javascript:")) {
            pageUrl = url;
            postData = null;
            remember();
        }
    }

    @Implementation
    protected void postUrl(String url, byte[] data)
    {
        pageUrl = url;
        postData = data;
        remember();
    }

    private void remember()
    {
        views.remove(real);
        views.add(real);
    }

    public static WebPages of(WebView v)
    {
        return (WebPages) shadowOf(v);
    }

    public String url()
    {
        return pageUrl;
    }

    public String postData()
    {
        return postData == null ? null : new String(postData, StandardCharsets.UTF_8);
    }

    /** The page the web view loads, as the backend serves it. */
    public String open()
    {
        return fetch(pageUrl, postData);
    }

    /** Posts the page's form with its hidden fields and the given ones; the answer page. */
    public String submit(String html, Map<String, String> fields)
    {
        Matcher form = Pattern.compile("<form method='post' action='([^']*)'>").matcher(html);
        if (!form.find()) {
            throw new AssertionError("no form in " + html);
        }
        Map<String, String> all = new LinkedHashMap<>();
        Matcher hidden = Pattern.compile("<input type='hidden' name='([^']*)' value='([^']*)'>").matcher(html);
        while (hidden.find()) {
            all.put(hidden.group(1), hidden.group(2).replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        all.putAll(fields);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return fetch(URI.create(pageUrl).resolve(form.group(1)).toString(), body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the page's calls of a bridge the app added under that name: name.method('argument'). */
    public List<String> runBridge(String html, String name)
    {
        Object bridge = getJavascriptInterface(name);
        List<String> args = new ArrayList<>();
        Matcher call = Pattern.compile(Pattern.quote(name) + "\\.(\\w+)\\('((?:[^'\\\\]|\\\\.)*)'\\)").matcher(html);
        while (call.find()) {
            String arg = call.group(2).replace("\\'", "'").replace("\\\\", "\\");
            args.add(arg);
            try {
                bridge.getClass().getMethod(call.group(1), String.class).invoke(bridge, arg);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return args;
    }

    static String fetch(String url, byte[] post)
    {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (post != null) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(post);
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
