/*
 * Reorders the resources of each group so that one whose description starts with "All" comes first
 * and one starting with "Other" comes last, then loads translations for the reordered set and
 * stores it back on the group. The first overload also updates permission default flags from a
 * role's permissions, matching by id. Both overloads change the groups and resources they are
 * given in place.
 */
package com.platform.gui.framework.security.util;

import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourceGroup;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.RolePermission;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ResourcePermissionUtil {

	/**
	 * Marks the role's permission as default on each resource, orders each
	 * group's resources ("All" first, "Other" last) and loads translations.
	 * 
	 * @param rolePermissions
	 * @param resourceGroups
	 * @param locale
	 */
	public static void resourcesPermissionsMerge(
			List<RolePermission> rolePermissions,
			List<ResourceGroup> resourceGroups, Locale locale) {
		// Maps each resource id to the role's permission on it. If two role permissions share a
		// resource id, the later one replaces the earlier.
		Map<String, ResourcePermission> rolePermMap = new HashMap<String, ResourcePermission>();

		for (RolePermission rolePerm : rolePermissions) {
			rolePermMap.put(rolePerm.getPermission().getResource().getId(),
					rolePerm.getPermission());
		}

		for (ResourceGroup group : resourceGroups) {
			Resource firstRes = null;
			Resource tempResource = null;
			Set<Resource> resSet = group.getResources();
			Iterator<Resource> resIt = resSet.iterator();
			while (resIt.hasNext()) {
				Resource res = resIt.next();
				String resId = res.getId();
				String desc = res.getDescription();
				Set<ResourcePermission> permSet = res.getResourcePermissions();

				// Resources the role has no permission on keep their existing default flags.
				if (rolePermMap.containsKey(resId)) {
					ResourcePermission rolePerm = rolePermMap.get(resId);

					for (ResourcePermission perm : permSet) {
						if (!perm.getId().equals(rolePerm.getId())) {
							perm.setDefaultPermission(false);
						} else {
							perm.setDefaultPermission(true);
						}
					}
				}

				// Matching is by description prefix; if several match, only the first one is moved and
				// the others keep their place in the group.
				if (firstRes == null && desc.startsWith("All")) {
					firstRes = res;
					// Removing through the iterator avoids a ConcurrentModificationException while
					// the set is being walked.
					resIt.remove();
				}
				if (tempResource == null && desc.startsWith("Other")) {
					tempResource = res;
					resIt.remove();
				}
			}
			// LinkedHashSet keeps insertion order. For example, {Read, All pages, Other} becomes
			// [All pages, Read, Other], and the middle entries keep the original set's iteration
			// order.
			Set<Resource> copySet = new LinkedHashSet<Resource>(resSet.size());
			if (firstRes != null) {
				copySet.add(firstRes);
			}
			copySet.addAll(resSet);
			if (null != tempResource)
				copySet.add(tempResource);

			SecurityG11nUtil.loadTranslation(copySet, locale);
			// The group's original set has already lost its All and Other entries, so it is
			// replaced with the rebuilt one.
			group.setResources(copySet);
		}
		return;
	}

	/**
	 * Does the same reordering and translation loading, but leaves permission default flags
	 * untouched.
	 */
	public static void resourcesPermissionsMerge(
			List<ResourceGroup> resourceGroups, Locale locale) {

		for (ResourceGroup group : resourceGroups) {
			Resource firstRes = null;
			Resource tempResource = null;
			Set<Resource> resSet = group.getResources();
			Iterator<Resource> resIt = resSet.iterator();
			while (resIt.hasNext()) {
				Resource res = resIt.next();
				String desc = res.getDescription();

				if (firstRes == null && desc.startsWith("All")) {
					firstRes = res;
					resIt.remove();
				}

				if (tempResource == null && desc.startsWith("Other")) {
					tempResource = res;
					resIt.remove();
				}
			}

			Set<Resource> copySet = new LinkedHashSet<Resource>(resSet.size());
			if (firstRes != null) {
				copySet.add(firstRes);
			}
			copySet.addAll(resSet);

			if (null != tempResource)
				copySet.add(tempResource);

			SecurityG11nUtil.loadTranslation(copySet, locale);
			group.setResources(copySet);
		}
		return;
	}
}
