package com.platform.gui.pac.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.platform.gui.pac.PacUser;

/**
 * The application template pages of the started war (/application): the sample template
 * GUI_CONFDIR/application/published/generic opened and a job submitted through it to the
 * workload-manager stand-in, as an operating-system user (the form's script runs as that user).
 */
class ApplicationPagesTest {

    private static final String FORM = "/application/loadApplicationForm.action?appName=generic&relativePath=published/generic/";

    @Test
    void formOfTheSampleTemplateSubmitsAJob() throws Exception {
        HttpResponse<String> form = PacUser.get(FORM);
        assertEquals(200, form.statusCode(), form.body());
        assertTrue(form.body().contains("data-app-name=\"generic\""), form.body());
        assertTrue(form.body().contains("name=\"COMMAND\" data-type=\"text\" value=\"sleep 60\""), form.body());

        HttpResponse<String> r = PacUser.post("/application/doSubmitApplicationJob.action",
                "appName=generic&relativePath=published/generic/&JOB_NAME=appform&COMMAND=sleep+30");
        assertEquals(200, r.statusCode(), r.body());
        Matcher m = Pattern.compile("data-job-id=\"(\\d+)\"").matcher(r.body());
        assertTrue(m.find(), r.body());
        assertTrue(PacUser.run("bjobs " + m.group(1)).contains("appform"));
        PacUser.run("bkill " + m.group(1));
    }
}
