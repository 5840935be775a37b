/*
 * Assembles submission forms from two sources: default forms read from the default form files and
 * custom forms read from custom form files. Combined and type-based lookups dispatch to the
 * default or custom methods. Every custom form is linked to the default form whose name equals its
 * application name, so custom loading depends on getDefaultSubmissionForm. Default form parsing
 * uses the current user's name, so userInfo must be set before any default lookup, including those
 * triggered by custom lookups.
 */
package com.platform.gui.pac.dataexplore.service.impl;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.dataexplore.model.CustomSubmissionForm;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;
import com.platform.gui.pac.dataexplore.model.SubmissionFormType;
import com.platform.gui.pac.dataexplore.service.ISubmissionFormsService;
import com.platform.gui.pac.dataexplore.util.SubmissionServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubmissionFormsServiceImpl implements ISubmissionFormsService {

    private UserInfo userInfo;

    public SubmissionFormsServiceImpl() {
    }

    public SubmissionFormsServiceImpl(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public List<SubmissionForm> getSubmissionForms() throws Exception {
        List<SubmissionForm> r = new ArrayList<SubmissionForm>();

        // Default forms are listed before custom forms.
        r.addAll(getDefaultSubmissionForms());
        r.addAll(getCustomSubmissionForms());

        return r;
    }

    @Override
    public List<SubmissionForm> getSubmissionForms(SubmissionFormType formType) throws Exception {
        List<SubmissionForm> r = new ArrayList<SubmissionForm>();

        // A formType other than DEFAULT or CUSTOM, including null, yields an empty list.
        if (formType == SubmissionFormType.DEFAULT) {
            r = getDefaultSubmissionForms();
        }
        if (formType == SubmissionFormType.CUSTOM) {
            r = getCustomSubmissionForms();
        }

        return r;
    }

    @Override
    public List<SubmissionForm> getSubmissionForms(String formName) throws Exception {
        List<SubmissionForm> r = new ArrayList<SubmissionForm>();

        r.addAll(getDefaultSubmissionForms(formName));
        r.addAll(getCustomSubmissionForms(formName));

        return r;
    }

    @Override
    public SubmissionForm getSubmissionForm(SubmissionFormType formType, String owner,
            String appName, String formName) throws Exception {
        SubmissionForm r = null;

        // Any other formType returns null; owner and appName are used only for custom forms.
        if (formType == SubmissionFormType.DEFAULT) {
            r = getDefaultSubmissionForm(formName);
        }
        if (formType == SubmissionFormType.CUSTOM) {
            r = getCustomSubmissionForm(owner, appName, formName);
        }

        return r;
    }

    @Override
    public List<SubmissionForm> getDefaultSubmissionForms() throws Exception {
        List<SubmissionForm> r = new ArrayList<SubmissionForm>();

        Collection<File> dFiles = SubmissionServiceUtil.getDefaultSubmissionFormFiles();
        for (File file : dFiles) {
            SubmissionForm form = SubmissionServiceUtil.getDefaultSubmissionForm(file,
                    getUserInfo().getUsername());

            // Files that parse to no form are skipped.
            if (form != null) {
                r.add(form);
            }
        }

        return r;
    }

    @Override
    public List<SubmissionForm> getDefaultSubmissionForms(String formName) throws Exception {
        List<SubmissionForm> r = new ArrayList<SubmissionForm>();

        Collection<File> dFiles = SubmissionServiceUtil.getDefaultSubmissionFormFiles();
        for (File file : dFiles) {
            if (file != null) {
                // The name used for matching is the file name up to its first dot. Matching is a
                // substring test, so formName "job" matches both "job.xml" and "myjob_v2.xml".
                String fileName = file.getName().substring(0, file.getName().indexOf('.'));

                if (fileName != null && fileName.contains(formName)) {
                    SubmissionForm form = SubmissionServiceUtil.getDefaultSubmissionForm(file,
                            getUserInfo().getUsername());

                    if (form != null) {
                        r.add(form);
                    }
                }

            }

        }

        return r;
    }

    @Override
    public SubmissionForm getDefaultSubmissionForm(String formName) throws Exception {
        SubmissionForm r = null;

        Collection<File> dFiles = SubmissionServiceUtil.getDefaultSubmissionFormFiles();
        for (File file : dFiles) {
            if (file == null) {
                continue;
            }

            // Unlike the list variant, this needs an exact match on the name before the first dot.
            // The loop stops at the first file that both matches and parses to a non-null form;
            // otherwise the result stays null.
            String fileName = file.getName().substring(0, file.getName().indexOf('.'));

            if (fileName != null && fileName.equals(formName)) {
                r = SubmissionServiceUtil.getDefaultSubmissionForm(file,
                        getUserInfo().getUsername());

                if (r != null) {
                    break;
                }
            }

        }

        return r;
    }

    @Override
    public List<SubmissionForm> getCustomSubmissionForms() throws Exception {
        List<SubmissionForm> r = new ArrayList<SubmissionForm>();

        Collection<File> cFiles = SubmissionServiceUtil.getCustomSubmissionFormFiles();
        for (File file : cFiles) {
            CustomSubmissionForm form = SubmissionServiceUtil.getCustomerSubmissionForm(file);

            // The linked default form is looked up by the custom form's application name; when
            // none matches, null is set.
            SubmissionForm sf = getDefaultSubmissionForm(form.getAppName());
            form.setSubmissionForm(sf);

            if (form != null) {
                r.add(form);
            }
        }

        return r;
    }

    @Override
    public CustomSubmissionForm getCustomSubmissionForm(String owner, String appName,
            String formName) throws Exception {
        // Locates the file by owner, application and form name, then links the default form just
        // as the list methods do.
        File file = SubmissionServiceUtil.getCustomerSubmissionFormFile(owner, appName, formName);

        CustomSubmissionForm r = SubmissionServiceUtil.getCustomerSubmissionForm(file);

        SubmissionForm sf = getDefaultSubmissionForm(r.getAppName());
        r.setSubmissionForm(sf);

        return r;
    }

    @Override
    public List<SubmissionForm> getCustomSubmissionForms(String formName) throws Exception {
        List<SubmissionForm> r = new ArrayList<SubmissionForm>();

        Collection<File> files = SubmissionServiceUtil.getCustomSubmissionFormFiles();
        for (File file : files) {
            // Matching here uses the name of the file's parent directory, not the file name, and
            // is a substring test like the default variant.
            if (file != null && file.getParentFile().getName().contains(formName)) {
                CustomSubmissionForm form = SubmissionServiceUtil.getCustomerSubmissionForm(file);

                SubmissionForm sf = getDefaultSubmissionForm(form.getAppName());
                form.setSubmissionForm(sf);

                r.add(form);
            }

        }

        return r;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
