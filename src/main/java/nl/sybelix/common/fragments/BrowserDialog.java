package nl.sybelix.common.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Runs a web flow (e.g. connecting a social account) in a full-size WebView. The flow ends by
 * loading a page whose address carries a "resultcode" query parameter; that code and the address
 * go to the listener. Closing the dialog with back reports Activity.RESULT_CANCELED with no data.
 * The listener decides whether to dismiss.
 */
public class BrowserDialog extends Dialog
{
	public interface DialogResultListener
	{
		void onDialogResult(int resultCode, String data);
	}

	private static final String RESULT_CODE_PARAMETER = "resultcode";

	private final String mUrl;
	private DialogResultListener mDialogResultListener;

	public BrowserDialog(Context context, String url)
	{
		super(context);
		mUrl = url;
	}

	public void setDialogResultListener(DialogResultListener listener)
	{
		mDialogResultListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				reportResult(url);
			}
		});
		setContentView(webView);

		Window window = getWindow();
		if(window != null)
		{
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if(mDialogResultListener != null)
				{
					mDialogResultListener.onDialogResult(Activity.RESULT_CANCELED, null);
				}
			}
		});

		webView.loadUrl(mUrl);
	}

	private void reportResult(String url)
	{
		if(mDialogResultListener == null || url == null)
		{
			return;
		}
		Uri uri = Uri.parse(url);
		if(!uri.isHierarchical())
		{
			return;
		}
		String code = uri.getQueryParameter(RESULT_CODE_PARAMETER);
		if(code == null)
		{
			return;
		}
		try
		{
			mDialogResultListener.onDialogResult(Integer.parseInt(code.trim()), url);
		}
		catch(NumberFormatException ignored)
		{
		}
	}
}
