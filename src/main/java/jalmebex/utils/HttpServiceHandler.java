/*
 * Sends one blocking HTTP request through Apache HttpClient and returns the response body as a
 * string, or null when an I/O or protocol exception is caught. A fresh client is built per call,
 * and its connection manager is shut down after the body is read.
 */
package jalmebex.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpServiceHandler {

public final static int GET = 1;
public final static int POST = 2;

/**
* Making service call
* @url - url to make request
* @method - http request method
* @params - http request params
*/
public String makeServiceCall(String url, int method, List<NameValuePair> params) {
String response = null;

try {

// http client
DefaultHttpClient httpClient = new DefaultHttpClient();
HttpEntity httpEntity = null;
HttpResponse httpResponse = null;
if (method == POST) {
HttpPost httpPost = new HttpPost(url);
// adding post params
if (params != null) {
// POST sends the params as a form-encoded request body.
httpPost.setEntity(new UrlEncodedFormEntity(params));
}

httpResponse = httpClient.execute(httpPost);

}else if (method == GET) {
    // appending params to url
    if (params != null) {
    // GET appends the params as a UTF-8 query string instead, e.g. name "a b" becomes ?name=a+b.
    String paramString = URLEncodedUtils.format(params, "utf-8");
    url += "?" + paramString;
    }
    HttpGet httpGet = new HttpGet(url);

    httpResponse = httpClient.execute(httpGet);

}
httpEntity = httpResponse.getEntity();
// EntityUtils reads the whole body into memory before the client is shut down.
response = EntityUtils.toString(httpEntity);
httpClient.getConnectionManager().shutdown();

} catch (UnsupportedEncodingException e) {

    e.printStackTrace();
}     catch (ClientProtocolException e) {

    e.printStackTrace();
}
    catch (IOException e) {

            e.printStackTrace();
    }

    return response;
}
}
