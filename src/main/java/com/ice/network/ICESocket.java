/*
 * Holds one TCP connection to a host and port, with separate data streams for writing and reading.
 * The constructor already connects, so openSocket is only needed to connect again. The streams
 * stay null until openOutputStream or openInputStream is called, and each close method needs its
 * matching open call first.
 */
package com.ice.network;

import com.ice.debug.ICELog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class ICESocket {

    /**
     * 日志标签
     */
    private static final String TAG = "ICESocket";

    /**
     * 链接地址
     */
    private String url;

    /**
     * 端口
     */
    private int port;

    /**
     * 超时时间
     */
    private int timeOut;

    /**
     * TCP连接信息
     */
    private Socket socket = null;
    /**
     * 输出流
     */
    private DataOutputStream outStream = null;
    /**
     * 输入流
     */
    private DataInputStream inStream = null;

    /**
     * 构造函数
     * @param url      网址
     * @param port     端口
     * @param timeout  超时时间
     */
    public ICESocket(String url, int port, int timeout) throws UnknownHostException, IOException {
        this.url = url;
        this.port = port;
        this.timeOut = timeout;
        ICELog.i(TAG, "服务器地址：" + url + ":" + port);
        // Connects at once and blocks until the connection is made or fails. setSoTimeout then
        // limits each blocking read to timeOut milliseconds, where 0 means no limit.
        socket = new Socket(url, port);
        socket.setSoTimeout(timeOut);
    }


    public DataOutputStream getOutStream() {
        return outStream;
    }

    public DataInputStream getInStream() {
        return inStream;
    }

    public void openSocket() throws UnknownHostException, IOException {
        // Replaces the socket field with a fresh connection. The stream fields still wrap the
        // previous socket until they are opened again.
        socket = new Socket(url, port);
        socket.setSoTimeout(timeOut);
    }

    public void openOutputStream() throws IOException {
        this.outStream = new DataOutputStream(socket.getOutputStream());
    }

    public void openInputStream() throws IOException {
        this.inStream = new DataInputStream(socket.getInputStream());
    }

    //关闭输出流
    public void closeOutputStream() throws IOException {
        // Closing a socket stream also closes the socket it came from.
        this.outStream.close();
        this.outStream = null;
    }

    //关闭输入流
    public void closeInputStream() throws IOException {
        this.inStream.close();
        this.inStream = null;
    }

    //关闭网络链接
    public void closeSocket() throws IOException {
        // Closing the socket also closes any streams taken from it.
        this.socket.close();
        this.socket = null;
    }
}
