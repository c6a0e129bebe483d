/*
 * A centered, modal loading dialog: each constructor inflates the loading_dialog layout into a
 * Dialog styled loading_style and finds its loading_text view. Taps outside the window do not
 * close it. The constructors differ only in how much they set: the one-argument form keeps the
 * layout's own text, the two-argument form replaces that text, and the five-argument form also
 * sizes the window and sets its opacity.
 */
package com.braviria.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.braviria.jft.R;

public class UILoading extends Dialog {
	
	private static final String TAG = "UILoading";
	
	private Context context;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams layoutParams;
	
	private TextView loadText;
	
	public UILoading(Context context) {  
        super(context, R.style.loading_style);  
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Only taps outside the window are blocked from closing it; the dialog's other cancel
        // behaviour is left at the Dialog default.
        setCanceledOnTouchOutside(false);
        
        View loadingLayout = inflater.inflate(R.layout.loading_dialog, null);  
        setContentView(loadingLayout);  
        loadText = (TextView)loadingLayout.findViewById(R.id.loading_text);
        // The window attributes are read after setContentView and written back with setAttributes,
        // because changing the gravity on the returned object alone does not reach the window.
        layoutParams = getWindow().getAttributes(); 
        layoutParams.gravity = Gravity.CENTER;  
        getWindow().setAttributes(layoutParams);
    }  
	
	public UILoading(Context context, String loadTxt) {  
        super(context, R.style.loading_style);  
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        setCanceledOnTouchOutside(false);
        
        View loadingLayout = inflater.inflate(R.layout.loading_dialog, null);  
        setContentView(loadingLayout);  
        loadText = (TextView)loadingLayout.findViewById(R.id.loading_text);
        loadText.setText(loadTxt);
        layoutParams = getWindow().getAttributes(); 
        layoutParams.gravity = Gravity.CENTER;  
        getWindow().setAttributes(layoutParams);  
    }  
	
	/**
	 * width and height go straight into WindowManager.LayoutParams, so they take pixel sizes or
	 * its MATCH_PARENT and WRAP_CONTENT constants; alpha is the whole window's opacity, from 0
	 * (invisible) to 1 (opaque).
	 */
	public UILoading(Context context, String loadTxt, int width, int height, float alpha) {  
        super(context, R.style.loading_style);  
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        
        View loadingLayout = inflater.inflate(R.layout.loading_dialog, null);  
        setContentView(loadingLayout);  
        loadText = (TextView)loadingLayout.findViewById(R.id.loading_text);
        loadText.setText(loadTxt);
        setCanceledOnTouchOutside(false);
        layoutParams = getWindow().getAttributes(); 
        layoutParams.gravity = Gravity.CENTER;  
        // These three values are applied only by the setAttributes call below.
        layoutParams.height = height;
        layoutParams.width = width;
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }
}
