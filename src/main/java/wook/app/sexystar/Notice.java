package wook.app.sexystar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Notice extends Activity {

	private ImageButton btn_ok;	
	private EditText text_contents;
	
	private String message;
	private String msg_action;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticeactivity);		
		
		// The task starts before text_contents is assigned. This works because onPostExecute runs
		// on the main thread, so it can only run after onCreate has returned.
		new HttpTask().execute(getResources().getString(R.string.url_gcm_server_textread));
		text_contents = (EditText)findViewById(R.id.text_contents); 
        
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text_contents.getWindowToken(), 0);
		
		btn_ok = (ImageButton)findViewById(R.id.form_btn_yes);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// msg_action is set only in onPostExecute. OK closes the screen for "0" and while no
				// notice has been read; any other value is opened as a URI.
				if(msg_action == null || msg_action.equals("0"))
					finish();
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg_action));
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		
	}
	
	//특정 URL로부터 InputStream을 얻어온다.
    public InputStream getInputStreamFromUrl(String url) {
        InputStream content = null;
        try {
       	 HttpClient httpclient = new DefaultHttpClient();
       	 HttpResponse response = httpclient.execute(new HttpGet(url));
       	 content = response.getEntity().getContent();
       	            
             URL getMessageURL = null; 
             HttpURLConnection conn; 

             getMessageURL = new URL(url); 

             // URL 커넥션을 구한다.. 
             conn = (HttpURLConnection)getMessageURL.openConnection(); 
             // 1000*60 ms gives a 60-second limit for both connecting and reading.
             conn.setConnectTimeout(1000*60);
             conn.setReadTimeout(1000*60);
             conn.setUseCaches(false); 

             // 스트림을 추출해 낸다. 
             InputStream first = content;
             content = conn.getInputStream(); 
             first.close();
        } catch (Exception e) { }        

        // Returns null if the first request throws. When both requests succeed, the stream from
        // the second connection replaces the first, which is closed.
        return content;
    }
    
    //InputStream으로 부터 문자열을 읽어온다.
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets a "\n", which leaves a trailing newline that onPostExecute
                // removes with trim().
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally, so the stream is closed even after a read error.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    
    //스레드를 생성한다.
    class HttpTask extends AsyncTask<String, Void, String> {

        //일하는 부분
        @Override
        protected String doInBackground(String... params) {
            InputStream is = getInputStreamFromUrl(params[0]);
            if (is == null) {
                return "";
            }

            return convertStreamToString(is);
        }
        // 백그라운드 작업이 끝난 후 실행 부분
        @Override
        protected void onPostExecute(String result) {
        	//개행 제거를 위한 부분
        	String[] arr_sdata = result.trim().split("@@@~~~@@@");
        	// The body must contain the "@@@~~~@@@" separator. The text before it is the button
        	// action and the text after it is HTML for the notice. Without it nothing is shown.
        	if (arr_sdata.length < 2) {
        		return;
        	}
        	msg_action = arr_sdata[0];
        	message = arr_sdata[1];
        	text_contents.setText(Html.fromHtml(message));
        	text_contents.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
	
}
