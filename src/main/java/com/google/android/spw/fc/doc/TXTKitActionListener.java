/*
 * Action callback bound to one file. A first parameter equal to "BP" forwards a back press to the
 * host activity. Any other value is used as the encoding name for a new FileLoadThread over the
 * same file.
 */
package com.google.android.spw.fc.doc;

import android.os.Handler;

import com.google.android.spw.system.ActionListener;
import com.google.android.spw.system.FileLoadThread;
import com.google.android.spw.system.ResourceHost;

import java.util.Vector;

class TXTKitActionListener implements ActionListener {

	final TXTKit kit;
	final ResourceHost control;
	final Handler handler;
	final String filePath;
	
	public TXTKitActionListener(TXTKit kit, ResourceHost control, Handler handler, String filePath) {
		super();
		this.kit = kit;
		this.control = control;
		this.handler = handler;
		this.filePath = filePath;
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void doAction(int type, Vector<Object> param) {
		// Only param.get(0) is read; the type argument is not consulted.
		if("BP".equals(param.get(0))) {
			control.getMainFrame().getActivity().onBackPressed();
		} else {
			FileLoadThread task = new FileLoadThread(control, handler, filePath, param.get(0).toString());
			task.start();
		}
	}

	@Override
	public ResourceHost getControl() {
		return control;
	}
}
