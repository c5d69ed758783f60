/*
 * Forwards a launch to the intro screen and then finishes itself. With no extras it opens AtvIntro
 * plainly; otherwise it passes the nested "push" bundle under the same key and sets the action
 * "start_from_push".
 */
package com.solvira.mytrot_youngtak.atv.push;

import android.content.Intent;
import android.os.Bundle;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.AtvIntro;

public class AtvPush extends AtvBase {

	//========================
	// lifecycle 
	//========================
	
	@Override
	public void setView(){
		// Reuses the intro layout, as this screen only redirects and shows nothing of its own.
		setView( R.layout.atv_intro );
	}
	
	@Override
	public void configureListener(){
		
	}
	
	@Override
	public void findView(){
		
	}
	
	@Override
	public void init(){
		
		Bundle this_bundle = getIntent().getExtras();
		if( this_bundle == null ){
			startActivity( new Intent(this, AtvIntro.class) );
			finish();
			return;
		}
		// Extras are known to exist here, but getBundle returns null when there is no "push"
		// entry, and that null is then forwarded.
		Bundle bundle = getIntent().getExtras().getBundle("push");
		Intent intent = new Intent(this, AtvIntro.class);
		intent.putExtra("push", bundle);
		intent.setAction( "start_from_push" );
		startActivity(intent);
		finish();
	}

}
