/*
 * Runs a single Facebook feed post from construction to result: the constructor restores any saved
 * session and starts the flow at once. If the session is valid and a name is cached from an
 * earlier instance, the user is asked to continue or log out; otherwise the SDK login runs, then
 * the user's name is fetched on a worker thread and handed back through a Handler before posting.
 * The post goes through the SDK's asynchronous runner, and its listener records the outcome in the
 * static sharedSuccessfully field. Logging out clears the stored session and restarts the same
 * flow.
 */
package com.quavenor.and.social.share.fb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;

import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("HandlerLeak")
public class FaceBookShare extends Activity {
	private static final String[] PERMISSIONS = {"publish_stream", "read_stream","offline_access"};
	private Facebook mFacebook;
	private ProgressDialog mProgress;
	private FbShareListener mListener;
	/**
	 * Static, so it outlives the instance that set it. A later instance whose restored session is
	 * still valid can skip login and go straight to the continue prompt. It stays null until a
	 * name lookup succeeds.
	 */
	static String username;
	/**
	 * 0 until something finishes, set again by each new instance; 1 after the feed post is made; 2
	 * after a failed or cancelled login, a failed name lookup or a failed post. Volatile, since the
	 * request thread sets it while the UI thread reads it.
	 */
	public static volatile int sharedSuccessfully=0;
	String link, imageLink,title,review,message;
	Activity act ;
	String caption = new Date().toLocaleString();
	
	/**
	 * Field initialisers run before this body, so both Handlers are bound to the constructing
	 * thread's Looper, and the ProgressDialog needs the activity's UI thread. Construct it on the
	 * UI thread. The flow starts here, so a listener given later through setListener is only set
	 * after onFacebookClick has already run.
	 */
	public FaceBookShare(String APP_ID, String msg, String title, String link,
			String imagelink, String description, Activity activity) {
		mProgress = new ProgressDialog(activity);
		mFacebook = new Facebook(APP_ID);
		SessionStore.restore(mFacebook, activity);
		act=activity;
		this.link=link;
		this.imageLink=imagelink;
		this.title=title;
		this.review=description;
		this.message=msg;
		// Cleared for each new share, so a caller polling the status sees only this share's
		// outcome.
		sharedSuccessfully=0;
		
		onFacebookClick();
		
		
	}
	
	 public void setListener(FbShareListener listener) {
		 this.mListener=listener;
	 }

	public interface FbShareListener {
	    public void onFail(String value);
	    public void onComplete(boolean bundle);
	}

	// ask to continue when already logged in, otherwise start the Facebook login
	
	private void onFacebookClick() {
		 // Both conditions are needed: a valid session with no cached name still goes through
		 // login, because the name shown in the prompt comes only from a lookup.
		 if(mFacebook.isSessionValid() && (username != null)){
			 AlertDialog.Builder builder = new AlertDialog.Builder(act);
		    builder.setMessage("You are logged in as "+username+" Do you want to continue?")
		    	   .setCancelable(false)
		    	   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    	       public void onClick(DialogInterface dialog, int id) {
		    	        	  // Posts with the restored session directly, skipping the login and
		    	        	  // the name lookup.
		    	        	  postToFacebook(review);
		    	       }
		    	   })
		    	   .setNegativeButton("No", new DialogInterface.OnClickListener() {
		    	       public void onClick(DialogInterface dialog, int id) {
		    	            dialog.cancel();
		    	            // After logout succeeds, mHandler calls onFacebookClick again, and
		    	            // since the session is then invalid the login dialog opens.
		    	            fbLogout();
		    	       }
		    	   });
		    	   AlertDialog alert = builder.create();
		    	   alert.show();
		    }else{
		    	 mFacebook.authorize(act, PERMISSIONS, -1, new FbLoginDialogListener());
		    }
	       // Only when none is set, so a rerun after logout keeps the caller's listener.
	       if (mListener == null)
	       mListener = new FbShareListener() {
	        
	        @Override
	        public void onFail(String value) {
	        }

	        @Override
	        public void onComplete(boolean value) {
	        	mListener.onComplete(value);
	        }

	    };
	}
	
	
	// login dialog listener
	
	private final class FbLoginDialogListener implements Facebook.DialogListener {
        @Override
        public void onComplete(Bundle values) {
            // Saves the session so the next instance's SessionStore.restore finds it.
            SessionStore.save(mFacebook, act);
    	    getFbName();
        }

        @Override
        public void onFacebookError(FacebookError error) {
    	    Toast.makeText(act,"Facebook connection failed",Toast.LENGTH_SHORT).show();
    	    sharedSuccessfully=2;
        }

        @Override
        public void onError(DialogError error) {
        	Toast.makeText(act,"Facebook connection failed",Toast.LENGTH_SHORT).show();
        	sharedSuccessfully=2;
        }

        @Override
        public void onCancel() {
        	sharedSuccessfully=2;
        }
    }

	// get facebook user name to display 
	
	private void getFbName() {
		mProgress.setMessage("Connecting to your Account...");
		mProgress.show();
	
		// The blocking Graph request must stay off the UI thread. Its result goes to mFbHandler as
		// what 0 with the name, or what 1 with an empty name.
		new Thread() {
			@Override
			public void run() {
				String name = "";
				int what = 1;
				try {
					String me = mFacebook.request("me");
					JSONObject jsonObj = (JSONObject) new JSONTokener(me).nextValue();
					name = jsonObj.getString("name");
					// Reached only when the request, the parse and the "name" lookup all succeed;
					// any exception leaves what at 1.
					what = 0;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// sendMessage runs handleMessage on the Looper mFbHandler was created on, so the
				// dialog and toast calls there happen on the UI thread.
				FaceBookShare.this.mFbHandler.sendMessage(mFbHandler.obtainMessage(what, name));
			}
		}.start();
	}
	
	// handle the user name lookup result and post on success
	
	private Handler mFbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
	    // Dismissed before branching, so the progress closes on both success and failure.
	    mProgress.dismiss();
            if(msg.what == 0){
                username = (String)msg.obj;
                // A name that came back as "" is shown as "No Name", and that value is also what
                // the continue prompt will show later.
                username = (username.equals("")) ? "No Name" : username;
                Toast.makeText(act,"Connected to Facebook as "+username,Toast.LENGTH_SHORT).show();
                postToFacebook(review);
            }
            else{
		    	Toast.makeText(act,"Connected to Facebook",Toast.LENGTH_SHORT).show();
		    	sharedSuccessfully=2;
            }

	    }
	};

	// handle the logout result
	
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mProgress.dismiss();
            // what is 1 only when mFacebook.logout threw; any other value counts as a completed
            // logout.
            if(msg.what == 1){
                Toast.makeText(act,"Facebook logout failed",Toast.LENGTH_SHORT).show();
            }else{
            	Toast.makeText(act,"Disconnected from Facebook",Toast.LENGTH_SHORT).show();
                onFacebookClick();
            }
        }
	};
	
	// logout Facebook Session
	
	private void fbLogout() {
		mProgress.setMessage("Disconnecting from Facebook");
		mProgress.show();
		
		new Thread() {
			@Override
			public void run() {
				// Cleared before the logout call, so the stored session is gone even if logout
				// then throws.
				SessionStore.clear(act);
				int what = 1;
				try {
					mFacebook.logout(act);
					
					what = 0;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				mHandler.sendMessage(mHandler.obtainMessage(what));
			}
		}.start();
	}
	
    // Post to the user's Facebook feed
	
	private void postToFacebook(String review) {
		mProgress.setMessage("Please wait..");
		mProgress.show();
        // The runner performs the request on its own thread, which is why WallPostListener routes
        // its UI work through a Handler. The Bundle is also passed as the state object handed back
        // to the listener.
        AsyncFacebookRunner mAsyncFbRunner = new AsyncFacebookRunner(mFacebook);
        Bundle params = new Bundle();  
        params.putString("description",review);
        params.putString("name", title);
        params.putString("link", link);
        params.putString("message", message);
        params.putString("picture", imageLink);
        mAsyncFbRunner.request("me/feed", params,"POST", new WallPostListener(),params);	
	}

	
	
	private final class WallPostListener extends BaseRequestListener {
        /**
         * Created when postToFacebook builds the listener, on the thread that called it, which is
         * the UI thread in each path here. Runnables posted to it therefore run there.
         */
        Handler mRunOnUi = new Handler();
        @Override
        public void onComplete(final String response, final Object state) {
            try {
                // A post that was made answers with its id; an error body (a missing permission,
                // say) has none.
                ((JSONObject) new JSONTokener(response).nextValue()).getString("id");
            } catch (Exception ex) {
                ex.printStackTrace();
                postFailed();
                return;
            }
            // The callback arrives on the runner's thread, so the dialog and toast are posted back
            // to mRunOnUi.
            mRunOnUi.post(new Runnable() {
                @Override
                public void run() {
                    mProgress.cancel();
                    Toast.makeText(act,"Shared Successfully....!",Toast.LENGTH_SHORT).show();
                }
            });
            // Set on the request thread, and only when the post was made.
            sharedSuccessfully=1;
        }

        @Override
        public void onIOException(IOException e, Object state) {
            // A network failure is handled like a response without an id.
            e.printStackTrace();
            postFailed();
        }

        // The post failed: close the progress, tell the user and set the status to 2.
        private void postFailed() {
            mRunOnUi.post(new Runnable() {
                @Override
                public void run() {
                    mProgress.cancel();
                    Toast.makeText(act,"Facebook share failed",Toast.LENGTH_SHORT).show();
                }
            });
            sharedSuccessfully=2;
        }
    }

	
}
