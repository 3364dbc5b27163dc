/*
 * Carries the outcome of a finished face session as an int code, an error message and a DataBean
 * of string details. The details cover where and when the session happened, who conducted it, the
 * loan type and pattern, three similarity scores, and references to a comparison result, a
 * snapshot and a video. Every value, the scores included, is a String that is neither parsed nor
 * checked, so callers convert the values themselves.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

public class FacedOrderResultBean {

  /**
   * Primitive int, so an unset code reads as 0.
   */
  private int code;
  private DataBean data;
  private String errorMsg;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  /**
   * Static nested class; all fourteen fields are Strings and start as null.
   */
  public static class DataBean {

    private String address;
    /**
     * Stored as text, so a caller that needs a number must parse it, for example "87.5" to 87.5,
     * and must handle null or non-numeric text.
     */
    private String cardPoliceSimilarity;//cardPoliceSimilarity	String	身份证正面比对相似度 %
    private String completeTime;
    private String faceviewNumber;
    private String faceviewer;
    private String loanType;
    private String pattern;
    private String personPoliceSimilarity;//personPoliceSimilarity	String	生活照比对相似度 %
    private String reserveTime;
    /**
     * Handled like the other two scores: a String with no range check, so a value above 100 or an
     * empty string passes through unchanged.
     */
    private String similarity;//similarity	String	准实时页面比对相似度 %
    private String similarityUrl;
    private String snapShot;
    private String type;
    private String video;

    public String getAddress() {
      return address;
    }

    public void setAddress(String address) {
      this.address = address;
    }

    public String getCompleteTime() {
      return completeTime;
    }

    public void setCompleteTime(String completeTime) {
      this.completeTime = completeTime;
    }

    public String getFaceviewNumber() {
      return faceviewNumber;
    }

    public void setFaceviewNumber(String faceviewNumber) {
      this.faceviewNumber = faceviewNumber;
    }

    public String getFaceviewer() {
      return faceviewer;
    }

    public void setFaceviewer(String faceviewer) {
      this.faceviewer = faceviewer;
    }

    public String getLoanType() {
      return loanType;
    }

    public void setLoanType(String loanType) {
      this.loanType = loanType;
    }

    public String getPattern() {
      return pattern;
    }

    public void setPattern(String pattern) {
      this.pattern = pattern;
    }

    public String getReserveTime() {
      return reserveTime;
    }

    public void setReserveTime(String reserveTime) {
      this.reserveTime = reserveTime;
    }

    public String getSimilarity() {
      return similarity;
    }

    public void setSimilarity(String similarity) {
      this.similarity = similarity;
    }

    public String getCardPoliceSimilarity() {
      return cardPoliceSimilarity;
    }

    public void setCardPoliceSimilarity(String cardPoliceSimilarity) {
      this.cardPoliceSimilarity = cardPoliceSimilarity;
    }

    public String getPersonPoliceSimilarity() {
      return personPoliceSimilarity;
    }

    public void setPersonPoliceSimilarity(String personPoliceSimilarity) {
      this.personPoliceSimilarity = personPoliceSimilarity;
    }

    public String getSimilarityUrl() {
      return similarityUrl;
    }

    public void setSimilarityUrl(String similarityUrl) {
      this.similarityUrl = similarityUrl;
    }

    public String getSnapShot() {
      return snapShot;
    }

    public void setSnapShot(String snapShot) {
      this.snapShot = snapShot;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getVideo() {
      return video;
    }

    public void setVideo(String video) {
      this.video = video;
    }
  }
}
