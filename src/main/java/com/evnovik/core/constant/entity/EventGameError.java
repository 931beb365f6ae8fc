/*
 * Chainable error event that adds scene, error and alarm details to the inherited role fields,
 * with each setter returning this.
 */
package com.evnovik.core.constant.entity;

/**
 * An error the game met in one of its scenes, with the current role. sceneId, errorType and
 * errorMessage are required by EventReporter.reportError.
 */
public class EventGameError extends RoleEntity<EventGameError> {
    /**
     * sceneId, errorType and errorMessage start null, so an entity that never sets them holds null
     * there; the optional text fields start as empty strings instead.
     */
    private String sceneId;
    private String sceneName = "";
    private String subSceneId = "";
    private String subScene = "";
    private String errorType;
    private String errorMessage;
    private String errorTrace = "";
    /**
     * alarmLevel and errorCode default to 0 when unset, so a value of 0 cannot be told apart from
     * no value.
     */
    private int alarmLevel;
    private String errorTag = "";
    private int errorCode;

    public String getSceneId() {
        return sceneId;
    }

    /**
     * Returning this lets a chain such as setSceneId then setErrorType keep the EventGameError
     * type; the inherited role setters do the same through RoleEntity.
     */
    public EventGameError setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public String getSceneName() {
        return sceneName;
    }

    public EventGameError setSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    public String getSubSceneId() {
        return subSceneId;
    }

    public EventGameError setSubSceneId(String subSceneId) {
        this.subSceneId = subSceneId;
        return this;
    }

    public String getSubScene() {
        return subScene;
    }

    public EventGameError setSubScene(String subScene) {
        this.subScene = subScene;
        return this;
    }

    public String getErrorType() {
        return errorType;
    }

    public EventGameError setErrorType(String errorType) {
        this.errorType = errorType;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public EventGameError setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public String getErrorTrace() {
        return errorTrace;
    }

    /**
     * Setters store the value exactly as given, so passing null here replaces the empty-string
     * default with null.
     */
    public EventGameError setErrorTrace(String errorTrace) {
        this.errorTrace = errorTrace;
        return this;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public EventGameError setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
        return this;
    }

    public String getErrorTag() {
        return errorTag;
    }

    public EventGameError setErrorTag(String errorTag) {
        this.errorTag = errorTag;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public EventGameError setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }
}
