/*
 * Receives asynchronous request results from RestClient, each tagged with an ApiIds code.
 */
package com.zenmevo.app.brcarwash.driver.RestClient;

public interface ApiHitListener {
  void onSuccessResponse(int apiId,Object object);

  void onFailResponse(int apiId,String message);

  void onSuccessResponseWithAll(int apiId, Object body, Object response);
}
