/*
 * Stand-in for the push client library com.lightstreamer.ls_client, which no package registry
 * serves. It holds only the members the app calls, and speaks the simple transport below with the
 * backend stand-in (stubs/backend).
 *
 * Transport. B = ConnectionInfo.pushServerUrl without trailing "/". HTTP/1.1 POSTs to B + path,
 * bodies application/x-www-form-urlencoded, UTF-8.
 *
 * 1. Session: POST B/push/session, form adapter, user, password.
 *    - HTTP status other than 200 -> openConnection throws PushServerException(status, body).
 *    - connect or I/O failure -> PushConnException.
 *    - 200: a chunked text/plain stream, one JSON object per line:
 *      {"op":"conok","session":"<id>"}           first line on success: onConnectionEstablished(),
 *                                                  onSessionStarted(false), openConnection returns,
 *                                                  a daemon reader thread goes on reading.
 *      {"op":"error","code":<int>,"message":".."} first line on refusal (unknown user/token: -4):
 *                                                  openConnection throws PushUserException.
 *      {"op":"update","table":<int>,"item":<int>,"values":["v1",...]}
 *                                                  item = 1-based position in the table's items;
 *                                                  values of ALL the table's fields in table order
 *                                                  (strings or null). The client keeps the last
 *                                                  values per (table, item) for old/new/changed,
 *                                                  then calls onUpdate(itemPos, itemName, info).
 *      {"op":"probe"}                              keep-alive every few seconds -> onNewBytes(n).
 *      {"op":"end","cause":<int>}                 the server ends the session -> onEnd(cause),
 *                                                  then onClose().
 *    - EOF or I/O failure while the client did not close -> onFailure(PushConnException), then
 *      onClose(). After closeConnection() the listener gets onClose() alone, on another thread.
 * 2. Subscribe: POST B/push/control, form session, op=add, table=<1,2,3... chosen by the client>,
 *    mode=MERGE|DISTINCT, items and fields (names separated by one space), snapshot=true|false.
 *    Reply "OK", or "ERROR <code> <message>" -> PushServerException; I/O failure ->
 *    PushConnException. The table is registered before the request, so no early update is lost.
 * 3. Close: POST B/push/control, form session, op=destroy -> "OK"; the server ends the stream.
 * 4. Message: POST B/push/msg, form session, message -> "OK" or "ERROR <code> <message>".
 *
 * This client also lets the stream be silent for at most keepaliveMillis +
 * reconnectionTimeoutMillis (60 s if unset) before it reports a failure, and reports lines it
 * cannot use through onDataError. It does not reconnect by itself.
 */
package com.lightstreamer.ls_client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A client for one push session at a time. Its methods may be called from any thread.
 */
public class LSClient {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int CONTROL_TIMEOUT_MILLIS = 15000;
    private static final int DEFAULT_SILENCE_MILLIS = 60000;

    private final Object lock = new Object();
    /** The session being opened or open; null when there is none. */
    private Session session;

    public LSClient() {
    }

    /**
     * Opens a session, closing (silently) any session this client had. Returns once the server
     * has accepted it and the listener has had onConnectionEstablished and onSessionStarted.
     */
    public void openConnection(ConnectionInfo info, ConnectionListener listener)
            throws PushConnException, PushServerException, PushUserException {
        if (info == null || info.pushServerUrl == null || info.pushServerUrl.length() == 0) {
            throw new PushConnException("no push server URL");
        }
        String base = info.pushServerUrl;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        Session s = new Session(base, listener);
        Session old;
        synchronized (lock) {
            old = session;
            session = s;
        }
        if (old != null) {
            old.close();
        }

        long silence = info.keepaliveMillis > 0
                ? info.keepaliveMillis + (info.reconnectionTimeoutMillis > 0 ? info.reconnectionTimeoutMillis : info.keepaliveMillis)
                : DEFAULT_SILENCE_MILLIS;
        String first;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/push/session").openConnection();
            s.conn = conn;
            if (s.closed) {
                throw new IOException("connection closed while opening");
            }
            conn.setConnectTimeout(CONTROL_TIMEOUT_MILLIS);
            conn.setReadTimeout((int) Math.min(Integer.MAX_VALUE, silence));
            conn.setRequestProperty("Accept", "text/plain");
            writeForm(conn, form("adapter", info.adapter, "user", info.user, "password", info.password));
            int status = conn.getResponseCode();
            if (status != 200) {
                String body = readAll(conn.getErrorStream());
                s.fail();
                throw new PushServerException(status, body);
            }
            s.in = new BufferedReader(new InputStreamReader(conn.getInputStream(), UTF8));
            first = s.in.readLine();
        } catch (IOException e) {
            s.fail();
            throw new PushConnException("cannot open push session at " + base + ": " + e, e);
        }

        if (first == null) {
            s.fail();
            throw new PushConnException("push stream ended before the session started");
        }
        JsonObject msg = parse(first);
        String op = msg == null ? null : getString(msg, "op");
        if ("error".equals(op)) {
            s.fail();
            throw new PushUserException(getInt(msg, "code", 0), getString(msg, "message"));
        }
        String id = "conok".equals(op) ? getString(msg, "session") : null;
        if (id == null) {
            s.fail();
            throw new PushServerException(0, "unexpected first line of push stream: " + first);
        }
        s.id = id;
        if (s.closed) {
            s.fail();
            throw new PushConnException("connection closed while opening");
        }

        try {
            if (listener != null) {
                listener.onConnectionEstablished();
                listener.onSessionStarted(false);
            }
        } catch (RuntimeException e) {
            s.close();
            throw e;
        }
        Thread reader = new Thread(s, "ls_client-reader-" + id);
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Closes the current session, if any. Its listener gets onClose() on another thread and
     * nothing else from then on (a callback already running on the reader thread may still
     * finish). Does not block on the network.
     */
    public void closeConnection() {
        Session s;
        synchronized (lock) {
            s = session;
            session = null;
        }
        if (s != null) {
            s.close();
        }
    }

    /**
     * Subscribes a table on the current session. commandLogic is not supported (only MERGE and
     * DISTINCT tables exist in this transport). The server's refusals come as PushServerException.
     */
    public SubscribedTableKey subscribeTable(SimpleTableInfo table, HandyTableListener listener, boolean commandLogic)
            throws SubscrException, PushServerException, PushUserException, PushConnException {
        if (table == null || listener == null) {
            throw new SubscrException("a table and a listener are required");
        }
        if (commandLogic) {
            throw new SubscrException("command logic is not supported");
        }
        Session s = openSession();
        if (s == null) {
            throw new SubscrException("no open push session");
        }
        int number = s.nextTable.incrementAndGet();
        s.tables.put(number, new Table(table, listener));
        Reply reply;
        try {
            reply = post(s.base + "/push/control", form("session", s.id, "op", "add", "table", String.valueOf(number),
                    "mode", table.mode, "items", join(table.items), "fields", join(table.fields),
                    "snapshot", String.valueOf(table.snapshot)));
        } catch (IOException e) {
            s.tables.remove(number);
            throw new PushConnException("subscription request failed: " + e, e);
        }
        if (!reply.isOk()) {
            s.tables.remove(number);
            throw reply.error();
        }
        return new SubscribedTableKey(number);
    }

    /**
     * Sends a text message to the server on the current session.
     */
    public void sendMessage(String message) throws PushConnException, PushServerException, PushUserException {
        Session s = openSession();
        if (s == null) {
            throw new PushConnException("no open push session");
        }
        Reply reply;
        try {
            reply = post(s.base + "/push/msg", form("session", s.id, "message", message));
        } catch (IOException e) {
            throw new PushConnException("message request failed: " + e, e);
        }
        if (!reply.isOk()) {
            throw reply.error();
        }
    }

    private Session openSession() {
        Session s;
        synchronized (lock) {
            s = session;
        }
        return s == null || s.closed || s.id == null ? null : s;
    }

    /** Forgets s as the current session, if it still is. */
    private void forget(Session s) {
        synchronized (lock) {
            if (session == s) {
                session = null;
            }
        }
    }

    /** A subscribed table and the last values of its items. */
    private static final class Table {
        final String[] items;
        final String[] fields;
        final Map<String, Integer> fieldIndex = new HashMap<String, Integer>();
        final HandyTableListener listener;
        /** Last values per item; touched only by the reader thread. */
        final String[][] last;

        Table(SimpleTableInfo info, HandyTableListener listener) {
            this.items = info.items;
            this.fields = info.fields;
            this.listener = listener;
            this.last = new String[items.length][];
            for (int i = 0; i < fields.length; i++) {
                if (!fieldIndex.containsKey(fields[i])) {
                    fieldIndex.put(fields[i], i);
                }
            }
        }
    }

    /** One update; it never changes, so listeners may keep it and read it on other threads. */
    private static final class Update implements UpdateInfo {
        private final int itemPos;
        private final String itemName;
        private final Table table;
        private final String[] oldValues;
        private final String[] newValues;

        Update(int itemPos, Table table, String[] oldValues, String[] newValues) {
            this.itemPos = itemPos;
            this.itemName = table.items[itemPos - 1];
            this.table = table;
            this.oldValues = oldValues;
            this.newValues = newValues;
        }

        @Override
        public int getItemPos() {
            return itemPos;
        }

        @Override
        public String getItemName() {
            return itemName;
        }

        @Override
        public int getNumFields() {
            return newValues.length;
        }

        @Override
        public String getNewValue(int fieldPos) {
            if (fieldPos < 1 || fieldPos > newValues.length) {
                throw new IllegalArgumentException("no field at position " + fieldPos);
            }
            return newValues[fieldPos - 1];
        }

        @Override
        public String getNewValue(String fieldName) {
            return newValues[index(fieldName)];
        }

        @Override
        public String getOldValue(String fieldName) {
            int i = index(fieldName);
            return oldValues == null ? null : oldValues[i];
        }

        @Override
        public boolean isValueChanged(String fieldName) {
            int i = index(fieldName);
            String before = oldValues == null ? null : oldValues[i];
            String after = newValues[i];
            return before == null ? after != null : !before.equals(after);
        }

        private int index(String fieldName) {
            Integer i = table.fieldIndex.get(fieldName);
            if (i == null) {
                throw new IllegalArgumentException("no field named " + fieldName);
            }
            return i;
        }
    }

    /** One push session; its run() is the reader thread. */
    private final class Session implements Runnable {
        final String base;
        final ConnectionListener listener;
        final Map<Integer, Table> tables = new ConcurrentHashMap<Integer, Table>();
        final AtomicInteger nextTable = new AtomicInteger();
        volatile String id;
        volatile HttpURLConnection conn;
        BufferedReader in;
        /** Set once; from then on no listener is called. */
        volatile boolean closed;

        Session(String base, ConnectionListener listener) {
            this.base = base;
            this.listener = listener;
        }

        /** Client-side close: onClose, destroy the session on the server and drop the stream, off this thread. */
        void close() {
            synchronized (this) {
                if (closed) {
                    return;
                }
                closed = true;
            }
            forget(this);
            final String sessionId = id;
            final HttpURLConnection c = conn;
            Thread closer = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClose();
                    }
                    if (sessionId != null) {
                        try {
                            post(base + "/push/control", form("session", sessionId, "op", "destroy"));
                        } catch (IOException e) {
                            // the stream is dropped below anyway
                        }
                    }
                    if (c != null) {
                        c.disconnect();
                    }
                }
            }, "ls_client-close-" + sessionId);
            closer.setDaemon(true);
            closer.start();
        }

        /** Ends the session from inside; false if the client had closed it already. */
        boolean fail() {
            synchronized (this) {
                if (closed) {
                    return false;
                }
                closed = true;
            }
            forget(this);
            HttpURLConnection c = conn;
            if (c != null) {
                c.disconnect();
            }
            return true;
        }

        @Override
        public void run() {
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    if (closed) {
                        return;
                    }
                    try {
                        if (!handle(line)) {
                            return;
                        }
                    } catch (RuntimeException e) {
                        // a listener's fault must not stop the stream
                        e.printStackTrace();
                    }
                }
                if (fail() && listener != null) {
                    listener.onFailure(new PushConnException("push stream closed by the server"));
                    listener.onClose();
                }
            } catch (IOException e) {
                if (fail() && listener != null) {
                    listener.onFailure(new PushConnException("push stream broken: " + e, e));
                    listener.onClose();
                }
            }
        }

        /** Handles one line of the stream; false when the session has ended. */
        private boolean handle(String line) {
            if (listener != null) {
                listener.onNewBytes(line.getBytes(UTF8).length + 1);
            }
            if (line.trim().length() == 0) {
                return true;
            }
            JsonObject msg = parse(line);
            String op = msg == null ? null : getString(msg, "op");
            if (op == null) {
                dataError("unreadable push line: " + line);
            } else if (op.equals("update")) {
                update(msg, line);
            } else if (op.equals("end")) {
                if (fail() && listener != null) {
                    listener.onEnd(getInt(msg, "cause", 0));
                    listener.onClose();
                }
                return false;
            } else if (op.equals("error")) {
                if (fail() && listener != null) {
                    listener.onFailure(new PushServerException(getInt(msg, "code", 0), getString(msg, "message")));
                    listener.onClose();
                }
                return false;
            }
            // "probe" and ops this client does not know need nothing more
            return true;
        }

        private void update(JsonObject msg, String line) {
            int number = getInt(msg, "table", -1);
            Table table = tables.get(number);
            if (table == null) {
                dataError("update for unknown table: " + line);
                return;
            }
            int item = getInt(msg, "item", -1);
            JsonElement v = msg.get("values");
            if (item < 1 || item > table.items.length || v == null || !v.isJsonArray()
                    || v.getAsJsonArray().size() != table.fields.length) {
                dataError("update does not fit its table: " + line);
                return;
            }
            JsonArray array = v.getAsJsonArray();
            String[] values = new String[array.size()];
            for (int i = 0; i < values.length; i++) {
                JsonElement e = array.get(i);
                values[i] = e == null || e.isJsonNull() ? null
                        : e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            String[] old = table.last[item - 1];
            table.last[item - 1] = values;
            if (!closed) {
                table.listener.onUpdate(item, table.items[item - 1], new Update(item, table, old, values));
            }
        }

        private void dataError(String message) {
            if (listener != null && !closed) {
                listener.onDataError(new PushServerException(0, message));
            }
        }
    }

    /** Status and body of a control request. */
    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body == null ? "" : body.trim();
        }

        boolean isOk() {
            return status == 200 && body.equals("OK");
        }

        PushServerException error() {
            if (status == 200 && body.startsWith("ERROR")) {
                String[] parts = body.split(" ", 3);
                int code = 0;
                try {
                    code = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
                } catch (NumberFormatException e) {
                    return new PushServerException(0, body);
                }
                return new PushServerException(code, parts.length > 2 ? parts[2] : "");
            }
            return new PushServerException(status, body);
        }
    }

    private static Reply post(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONTROL_TIMEOUT_MILLIS);
            conn.setReadTimeout(CONTROL_TIMEOUT_MILLIS);
            writeForm(conn, form);
            int status = conn.getResponseCode();
            InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Reply(status, readAll(body));
        } finally {
            conn.disconnect();
        }
    }

    private static void writeForm(HttpURLConnection conn, String form) throws IOException {
        byte[] bytes = form.getBytes(UTF8);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }

    /** Builds a form body from name, value pairs; a null value is sent empty. */
    private static String form(String... pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String join(String[] names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(name);
        }
        return sb.toString();
    }

    private static JsonObject parse(String line) {
        try {
            JsonElement e = JsonParser.parseString(line);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String getString(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int getInt(JsonObject o, String name, int fallback) {
        try {
            JsonElement e = o.get(name);
            return e == null || !e.isJsonPrimitive() ? fallback : e.getAsInt();
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
