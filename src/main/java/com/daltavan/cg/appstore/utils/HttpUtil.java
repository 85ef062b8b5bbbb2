/*
 * Sends HTTP requests through java.net connections and returns the response as text, as a saved
 * file or as a status check, and also offers a helper that cuts text between two markers. Each
 * request method asks for gzip, then reads through a GZIP, Inflater or plain stream depending on
 * the Content-Encoding header. The text readers decode UTF-8 and join lines with no separator,
 * because readLine strips line endings. sendPost and getHttp catch errors and return an empty
 * string, while saveToFile and CheckHttpFile let IOExceptions reach the caller.
 */
package com.daltavan.cg.appstore.utils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpUtil {
	/**
	 * 发送post请求，返回请求结果，utf-8编码格式
	 */
	public static String sendPost(String url, String param,int timeOut) 
	{
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		URLConnection conn = null;
		InputStream inStream = null;
		try {
			conn = openConnetion(url);
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", "SjlyMarket");
			// A timeout of zero or less keeps the connection's default connect timeout. No read
			// timeout is set, so a stalled response waits with no limit.
			if (0 < timeOut) {
				conn.setConnectTimeout(timeOut);
			}
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(param);
			// flush输出流的缓冲
			out.flush();
			// 接收服务器响应内容
			String contentEncoding = conn.getContentEncoding();
			if (conn != null) {
				if (contentEncoding != null
						&& contentEncoding.indexOf("gzip") != -1) {
					// 是gzip
					inStream = new GZIPInputStream(conn.getInputStream());
				} else if (contentEncoding != null
						&& contentEncoding.indexOf("deflate") != -1) {
					inStream = new InflaterInputStream(conn.getInputStream());
				} else {
					inStream = conn.getInputStream();
				}
			}
			in = new BufferedReader(
					new InputStreamReader(inStream, "utf-8"));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			// Any failure gives an empty string, including a status of 400 or above, which makes
			// getInputStream throw. An empty result therefore stands for both an error and an
			// empty body.
			result = "";
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * 从服务器下载文件
	 * @param url 请求地址
	 * @param fileName 保存至本地的file 的完成路径
	 */
	public static void saveToFile(String url,String fileName) throws IOException {
		HttpURLConnection conn = null;
		InputStream inStream = null;
		FileOutputStream fos = null;
		// Bytes are copied to the file in 1024-byte chunks, after decompression when the server
		// compressed them.
		byte[] buf = new byte[1024];
		try {
			conn = openConnetion(url);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("user-agent", "SjlyMarket");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setConnectTimeout(10 * 1000);

			conn.connect();
			String contentEncoding = conn.getContentEncoding();
			if (conn != null) {
				if (contentEncoding != null
						&& contentEncoding.indexOf("gzip") != -1) {
					// 是gzip
					inStream = new GZIPInputStream(conn.getInputStream());
				} else if (contentEncoding != null
						&& contentEncoding.indexOf("deflate") != -1) {
					inStream = new InflaterInputStream(conn.getInputStream());
				} else {
					inStream = conn.getInputStream();
				}

				// The file is created or truncated only after the input stream has opened, so a
				// failed request leaves an existing file untouched.
				fos = new FileOutputStream(fileName);
				int len = 0;
				// 读取字节
				while ((len = inStream.read(buf)) != -1) {
					// 写到本地
					fos.write(buf, 0, len);
				}
			}
		} catch (Exception e) {
			// The exception is rethrown after the finally block closes the file and the stream and
			// disconnects.
			throw e;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	/**
	 * 
	 * @param httpUrl 请求地址
	 * @return 请求结果(utf-8编码格式)
	 */
	public static String getHttp(String httpUrl) {
		String result = "";
		HttpURLConnection conn = null;
		InputStream in = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(httpUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("user-agent", "SjlyMarket");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setConnectTimeout(10 * 1000);
			conn.connect();
			String contentEncoding = conn.getContentEncoding();
			// Only status 200 is read. Any other status, including other 2xx codes, gives an empty
			// string.
			if (conn.getResponseCode() == 200) {
				if (conn != null) {
					in = conn.getInputStream();
					// in starts as the raw stream and is rewrapped only when the header names gzip
					// or deflate.
					if (contentEncoding != null) {
						if (contentEncoding.indexOf("gzip") != -1) {
							in = new GZIPInputStream(conn.getInputStream());
						} else if (contentEncoding.indexOf("deflate") != -1) {
							in = new InflaterInputStream(conn.getInputStream());
						}
					}
					reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
					String line = null;
					while ((line = reader.readLine()) != null) {
						result += line;
					}
				}
			} else
				result = "";
		} catch (Exception e) {
			result = "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}

		}
		return result;
	}
	
	/**
	 * 检查http文件是否存在
	 * @throws IOException
	 */
	public static boolean CheckHttpFile(String urlStr) throws MalformedURLException, IOException{
		HttpURLConnection con = openConnetion(urlStr);
		con.connect();
		
		// Only an exact 200 counts as the file existing, and any other status returns false.
		// Connection failures throw instead.
		int code = con.getResponseCode();
		con.disconnect();
		if(code == 200)
			return true;
		else
			return false;
	}
	
	public static String CutStringDoSomething(String strSource, String strStart, String strEnd) {
		String strResult = "";
		// Example: source "a[b]c" with start "[" and end "]" gives i=1, j=3 and the result "b". If
		// the end marker occurs only before the start marker, j is -1 and the result stays empty.
		if (strSource.indexOf(strStart) == -1 || strSource.indexOf(strEnd) == -1) {
			strResult = "";
		} else {
			int i = strSource.indexOf(strStart);
			// The end marker is searched for only after the start marker, and the text between
			// them is trimmed.
			int j = strSource.indexOf(strEnd, i + strStart.length());
			if (j != -1) {
				strResult = strSource.substring(i + strStart.length(), j).trim();
			}
		}
		return strResult;
	}

	public static HttpURLConnection openConnetion(String url)
			throws IOException {
		URL u = new URL(url);
		// The cast requires an http or https URL. No network traffic happens until connect is
		// called or a stream is requested.
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		return conn;
	}
}
