/*
 * Callback interface that receives a request's result string when it completes.
 */
package com.pridevio.aakaaraa.intrfc;

public interface OnAsyncCompleteRequest {
	public void asyncResponse(String result);
}
