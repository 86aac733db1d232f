/*
 * Groups one DO, DI, AO and AI holder with a separate string-to-string port map. The no-argument
 * constructor leaves all four holders null, so they must be set before callers dereference the
 * getters.
 */
package com.syretra.homesmart.model.gudget;

import java.util.HashMap;

public class GudgetsModel {


    /**
     * Starts as an empty map under both constructors, so getPort returns null only after
     * setPort(null).
     */
    HashMap<String, String> port = new HashMap<>();
    DO doModel;
    DI diModel;
    AO aoModel;
    AI aiModel;

    public GudgetsModel() {
    }


    /**
     * Stores the four holders by reference, and any of them may be null. The port map keeps its
     * initial empty value.
     */
    public GudgetsModel(DO doModel, DI diModel, AO aoModel, AI aiModel) {
        this.doModel = doModel;
        this.diModel = diModel;
        this.aoModel = aoModel;
        this.aiModel = aiModel;
    }

    public HashMap<String, String> getPort() {
        return port;
    }

    public void setPort(HashMap<String, String> port) {
        this.port = port;
    }

    public DO getDoModel() {
        return doModel;
    }

    public void setDoModel(DO doModel) {
        this.doModel = doModel;
    }

    public DI getDiModel() {
        return diModel;
    }

    public void setDiModel(DI diModel) {
        this.diModel = diModel;
    }

    public AO getAoModel() {
        return aoModel;
    }

    public void setAoModel(AO aoModel) {
        this.aoModel = aoModel;
    }

    public AI getAiModel() {
        return aiModel;
    }

    public void setAiModel(AI aiModel) {
        this.aiModel = aiModel;
    }

}
