package com.platform.gui.pac.category.util;

import java.beans.PropertyDescriptor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanUtils;

import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.model.view.SubmissionResourceView;

/** Helpers of the category views: sorting, merging, dates and search marks. */
public class CategoryUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Sorts the views by the given bean property, case-insensitively; nulls first. */
	public static <T> void sort(List<T> views, final String property) {
		if (views == null || views.size() < 2) {
			return;
		}
		Collections.sort(views, (a, b) -> {
			String x = valueOf(a, property);
			String y = valueOf(b, property);
			if (x == null || y == null) {
				return x == null ? (y == null ? 0 : -1) : 1;
			}
			return x.compareToIgnoreCase(y);
		});
	}

	/** The folder views (sorted by name) followed by the other views (sorted by name). */
	public static <T> List<T> mergeViews(List<T> folderViews, List<T> otherViews) {
		List<T> merged = new ArrayList<T>();
		if (folderViews != null) {
			sort(folderViews, "name");
			merged.addAll(folderViews);
		}
		if (otherViews != null) {
			sort(otherViews, "name");
			merged.addAll(otherViews);
		}
		return merged;
	}

	/** Templates and definitions together, sorted by name. */
	public static List<SubmissionResourceView> mergeSubmissionResources(List<SubmissionResourceView> templateViews,
			List<SubmissionResourceView> definitionViews) {
		List<SubmissionResourceView> merged = new ArrayList<SubmissionResourceView>();
		if (templateViews != null) {
			merged.addAll(templateViews);
		}
		if (definitionViews != null) {
			merged.addAll(definitionViews);
		}
		sort(merged, "name");
		return merged;
	}

	public static String fomateDate(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/** The text with each occurrence of a term (case-insensitive) wrapped in a mark tag. */
	public static String replace2MarkTag(String text, String[] terms) {
		if (text == null || terms == null) {
			return text;
		}
		String result = text;
		for (String term : terms) {
			if (term == null || term.isEmpty()) {
				continue;
			}
			Matcher m = Pattern.compile(Pattern.quote(term), Pattern.CASE_INSENSITIVE).matcher(result);
			result = m.replaceAll("<mark>$0</mark>");
		}
		return result;
	}

	/** The resource view of a template that a flow definition is based on. */
	public static SubmissionResourceView toBasedTemplateView(SubmissionTemplate template) {
		SubmissionResourceView view = new SubmissionResourceView();
		view.setId(template.getId());
		view.setDbId(template.getDbid());
		view.setName(template.getName());
		view.setApplicationName(template.getApplicationName());
		view.setCategory(template.getCategory());
		view.setIcon(template.getIcon());
		view.setMoidifier(template.getChanger());
		view.setLastModify(fomateDate(template.getLastModified()));
		view.setBasedFlowDefintionName(template.getFlowDefintionName());
		view.setIsDefault(template.isDefault());
		return view;
	}

	private static String valueOf(Object bean, String property) {
		PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(bean.getClass(), property);
		if (pd == null || pd.getReadMethod() == null) {
			return null;
		}
		try {
			Object v = pd.getReadMethod().invoke(bean);
			return v == null ? null : v.toString();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
