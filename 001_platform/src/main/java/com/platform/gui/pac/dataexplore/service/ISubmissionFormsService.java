package com.platform.gui.pac.dataexplore.service;

import com.platform.gui.pac.dataexplore.model.CustomSubmissionForm;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;
import com.platform.gui.pac.dataexplore.model.SubmissionFormType;

import java.util.List;

/**
 * Forms are either default forms or custom forms; a custom form carries the default form of its
 * application.
 */
public interface ISubmissionFormsService {

    /**
     * Get all submission forms, including default and customer ones.
     * */
    public List<SubmissionForm> getSubmissionForms() throws Exception;


    /**
     * Get submission forms by the given form type.
     * */
    public List<SubmissionForm> getSubmissionForms(SubmissionFormType formType) throws Exception;


    /**
     * Get submission forms with the given name, by default including default and customer ones.
     * */
    public List<SubmissionForm> getSubmissionForms(String formName) throws Exception;

    /**
     * Get one submission form by the given form type, form application owner, application name and form name.
     * */
    public SubmissionForm getSubmissionForm(SubmissionFormType formType, String owner, String appName, String formName)
            throws Exception;

    /**
     * Get all default submission forms.
     * */

    public List<SubmissionForm> getDefaultSubmissionForms() throws Exception;

    /**
     * Get non-customized default submission forms by the given form name.
     * */
    public List<SubmissionForm> getDefaultSubmissionForms(String formName) throws Exception;

    /**
     * Get one non-customized default submission form by the given form name.
     * */
    public SubmissionForm getDefaultSubmissionForm(String formName) throws Exception;


    /**
     * Get all customer submission forms.
     * */
    public List<SubmissionForm> getCustomSubmissionForms() throws Exception;

    /**
     * Get one customer submission form by the given application owner, application name and form name.
     * */
    public CustomSubmissionForm getCustomSubmissionForm(String owner, String appName, String formName)
            throws Exception;

    /**
     * Get customized submission forms by the given name.
     * */
    public List<SubmissionForm> getCustomSubmissionForms(String formName) throws Exception;

}
