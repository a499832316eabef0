/*
 * Wraps an HttpEntity so that writing its body through a counting output stream reports the
 * percentage sent to a listener after each buffered write.
 */
package com.taltalor;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class HTTP_ProgressListener extends HttpEntityWrapper {
	
	public interface ProgressListener {
		 void transferred(float progress);
	}
	
	private ProgressListener progressListener;

	public HTTP_ProgressListener(HttpEntity entity, ProgressListener progressListener){	   
		super(entity);
	    this.progressListener = progressListener;
	}

	@Override
	public void writeTo(OutputStream outStream) throws IOException {
		// A stream that is already a ProgressOutputStream is reused rather than wrapped again, so
		// bytes are not counted twice.
		wrappedEntity.writeTo(outStream instanceof ProgressOutputStream ? 
							outStream : new ProgressOutputStream(outStream, progressListener, getContentLength()));
	}
	
	public static class ProgressOutputStream extends FilterOutputStream{

		private final ProgressListener progressListener;
		private long transferred;
		private long total;
		
		public ProgressOutputStream(OutputStream out, ProgressListener progressListener, long total) {
			super(out);
			this.progressListener = progressListener;
			this.transferred = 0;
			this.total = total;
		}

		@Override
		public void write(byte[] buffer, int offset, int length) throws IOException {
			out.write(buffer, offset, length);	        
			transferred += length;
	        progressListener.transferred(_getCurrentProgress());
	    }
		
		@Override
		public void write(byte[] buffer) throws IOException {				
			out.write(buffer);        	        
			transferred += buffer.length;
	        progressListener.transferred(_getCurrentProgress());
	    }
		
		/**
		 * For example, 2500 of 10000 bytes gives 25.0; an unknown length (-1) or a zero total
		 * gives a negative, infinite or NaN value.
		 */
		private float _getCurrentProgress (){
			return ((float)transferred/(float)total) * 100;
		}
	}
}
