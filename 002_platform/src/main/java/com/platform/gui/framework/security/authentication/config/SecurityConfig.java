/*
 * Splits Spring Security into three ordered filter chains. The order 1 chain matches static files,
 * framework assets and a fixed list of public endpoints, and lets them through without
 * authentication or a session. The order 2 chain matches any request that carries a servlet
 * client-certificate attribute and requires a user resolved from the certificate's CN. The order 3
 * chain has no security matcher, so it takes every remaining request. A configuration flag read at
 * class load decides whether it uses OAuth2 login with a success handler backed by the
 * UserDetailsService, or the injected form-login filter. In both modes the injected filters are
 * placed at fixed positions relative to Spring's own filters, and the client registration bean is
 * guarded by a condition that applies the same flag test.
 */
package com.platform.gui.framework.security.authentication.config;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.framework.security.authentication.filter.CSRFTokenHandlerFilter;
import com.platform.gui.framework.security.authentication.filter.LoginURLProcessingFilter;
import com.platform.gui.framework.security.authentication.filter.OAuth2PreAuthenticationFilter;
import com.platform.gui.framework.security.authentication.filter.RequestHeaderPreAuthAfterProcessingFilter;
import com.platform.gui.framework.security.authentication.filter.RequestHeaderPreAuthenticatedProcessingFilter;
import com.platform.gui.framework.security.authentication.filter.SessionAuthenticationFilter;
import com.platform.gui.framework.security.authentication.filter.SessionTimeoutFilter;
import com.platform.gui.framework.security.authentication.filter.TokenAuthenticationFilter;
import com.platform.gui.framework.security.authentication.filter.UacPreAuthenticationFilter;
import com.platform.gui.framework.security.authentication.filter.X509AfterProcessingFilter;
import com.platform.gui.framework.security.model.UserInfo;

import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.security.authentication.AccountExpiredException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.annotation.web.configurers.HeadersConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.oauth2.client.authentication.OAuth2AuthenticationToken;
import org.springframework.security.oauth2.client.registration.ClientRegistration;
import org.springframework.security.oauth2.client.registration.ClientRegistrationRepository;
import org.springframework.security.oauth2.client.registration.InMemoryClientRegistrationRepository;
import org.springframework.security.oauth2.core.AuthorizationGrantType;
import org.springframework.security.oauth2.core.ClientAuthenticationMethod;
import org.springframework.security.oauth2.core.user.OAuth2User;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.access.intercept.FilterSecurityInterceptor;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.security.web.authentication.preauth.x509.X509AuthenticationFilter;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.context.SecurityContextHolderFilter;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;
import org.springframework.security.web.session.ConcurrentSessionFilter;
import org.springframework.security.web.session.SessionManagementFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.OrRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * Spring Security configuration for GUI application.
 * Provides unified security configuration with support for both OAuth2 and form-based login.
 * 
 * - OAuth2 Login (if ENABLE_OAUTH=true):
 *   - Auto-redirect to the OAuth2 authorization endpoint
 *   - Success handler loads the user and authorities via UserDetailsService
 * 
 * - Form Login (if ENABLE_OAUTH=false):
 *   - LoginURLProcessingFilter handles username/password authentication
 * 
 * Spring's CSRF support is disabled in all chains; the custom CSRFTokenHandlerFilter is used instead.
 * 
 * Security filter chains:
 * 1. Public resources (no authentication)
 * 2. X.509 client certificate requests
 * 3. Application (OAuth2 or form-based)
 */
@Configuration
@EnableWebSecurity
public class SecurityConfig {

    private static final Logger log = LoggerFactory.getLogger(SecurityConfig.class);

    // OAuth configuration
    private static final String CLIENT_ID = GuiHelper.getInstance().getConfigValue("OAuth2_ClientId");
    private static final String CLIENT_SECRET = GuiHelper.getInstance().getConfigValue("OAuth2_ClientSecret");
    private static final String ACCESS_TOKEN_URI = GuiHelper.getInstance().getConfigValue("OAuth2_TokenUri");
    private static final String USER_AUTH_URI = GuiHelper.getInstance().getConfigValue("OAuth2_AuthUri");
    private static final String REDIRECT_URI = GuiHelper.getInstance().getConfigValue("OAuth2_RedirectUri");
    private static final String AUTH_SCOPE = GuiHelper.getInstance().getConfigValue("OAuth2_AuthScope");
    private static final String INTROSPECT_URI = GuiHelper.getInstance().getConfigValue("OAuth2_IntrospectUri");
    private static final String USERNAME_ATTR = GuiHelper.getInstance().getConfigValue("OAuth2_UsernameAttr");
    private static final String JWKS_URI = GuiHelper.getInstance().getConfigValue("OAuth2_JwksUri");
    /**
     * Like the other configuration constants, this is read once at class initialisation.
     * appSecurityChain uses this copy, while OAuth2EnabledCondition fetches the same key again
     * whenever it is evaluated.
     */
    private static final String ENABLE_OAUTH = GuiHelper.getInstance().getConfigValue("ENABLE_OAUTH");
    /**
     * Serves as the id of the single client registration, appears in the entry point's redirect
     * path /oauth2/authorization/pac-oauth-client, and is expanded into {registrationId} in the
     * template redirect URI. These stay consistent only while all of them come from this constant.
     */
    private static final String REGISTRATION_ID = "pac-oauth-client";

    /**
     * x509SecurityChain declares a parameter with this same name, so inside that method the
     * injected AuthenticationEntryPoint parameter is used rather than this field.
     */
    @Autowired
    private LoginUrlAuthenticationEntryPoint authenticationProcessingFilterEntryPoint;

    /**
     * Used to load users after OAuth2 login.
     */
    @Autowired
    private UserDetailsService userDetailsService;

    /**
     * Placed right after ConcurrentSessionFilter in the application chain, in both the OAuth2 and
     * the form-login modes.
     */
    @Autowired
    private SessionTimeoutFilter sessionTimeoutFilter;

    /**
     * Positioned immediately before X509AuthenticationFilter in the application chain, whether or
     * not OAuth2 login is enabled.
     */
    @Autowired
    private OAuth2PreAuthenticationFilter oAuth2PreAuthenticationFilter;

    /**
     * The same instance is added to two chains: after X509AuthenticationFilter in the certificate
     * chain, and again after it in the application chain.
     */
    @Autowired
    private X509AfterProcessingFilter x509CustomFilter;

    /**
     * Takes the slot of AbstractPreAuthenticatedProcessingFilter in the application chain and
     * shares that slot with uacPreAuthenticationFilter; siteminderAfterFilter is placed after
     * them.
     */
    @Autowired
    private RequestHeaderPreAuthenticatedProcessingFilter siteminderFilter;

    @Autowired
    private RequestHeaderPreAuthAfterProcessingFilter siteminderAfterFilter;

    @Autowired
    private UacPreAuthenticationFilter uacPreAuthenticationFilter;

    /**
     * Added only when OAuth2 is disabled, in place of UsernamePasswordAuthenticationFilter. The
     * OAuth2 branch disables form login and never adds this filter.
     */
    @Autowired
    private LoginURLProcessingFilter authenticationProcessingFilter;

    /**
     * Sits right after the UsernamePasswordAuthenticationFilter slot in both modes, so in form
     * mode it runs after LoginURLProcessingFilter.
     */
    @Autowired
    private TokenAuthenticationFilter tokenAuthenticationFilter;

    /**
     * Inserted just before SessionManagementFilter in the application chain, after the
     * authentication filters have had their turn.
     */
    @Autowired
    private SessionAuthenticationFilter sessionAuthenticationFilter;

    /**
     * Registered just ahead of the FilterSecurityInterceptor position in the application chain.
     */
    @Autowired
    private FilterSecurityInterceptor filterSecurityInterceptor;

    /**
     * Placed right after SecurityContextHolderFilter, ahead of the authentication filters. It
     * takes the place of Spring's own CSRF filter, which every chain here disables.
     */
    @Autowired
    private CSRFTokenHandlerFilter CSRFTokenValidateHandlerFilter;

    /**
     * List of the static resources to handle it in public resources chain
     */
    List<String> staticResources = List.of(
            "/**/*.swf",
            "/**/*.woff",
            "/**/*.ttf",
            "/**/*.eot",
            "/**/*.map",
            "/**/*.json",
            "/**/*.icon", "/**/*.gif", "/**/*.bmp", "/**/*.png", "/**/*.jpg", "/**/*.jpeg", "/**/*.svg", // Images
            "/**/*.css", "/**/*.gzcss", // CSS
            "/**/*.ico", "/**/*.js", "/**/*.gzjs" // JS
    );

    /**
     * List of the framework resources to handle it in public resources chain
     */
    List<String> frameworkResources = List.of(
            "/framework/*.js",
            "/ppm/*.js",
            "/framework/redirect.jsp", // the licence page of LicenseExpirationFilter
            "/framework/login/js/**",
            "/framework/login/css/**",
            "/framework/login/images/**",
            "/#/login", // Angular login page
            "/framework/login/checkLicense*",
            "/framework/error/**",
            "/framework/css/**",
            "/framework/images/**"
    );
    
    /**
     * List of public endpoints that must NOT require authentication
     */
    List<String> publicEndpoints = List.of(
            "/webservice/paclient/**",
            "/webservice/pac/cluster/remote/**",
            "/ws/explorer/**",
            "/ws/heartbeat/**",
            "/explorer/api/10.1/bacct",
            "/explorer/api/10.1/bhist",
            "/explorer/api/v10.1/**"
    );

    /**
     * Public Resources Chain Order 1: Handles static resources, framework resources and public
     * endpoints without authentication.
     *
     * Matches: CSS, JS, images, fonts, login page resources, error pages, public endpoints
     */
    @Bean
    @Order(1)
    SecurityFilterChain publicResourcesChain(HttpSecurity http) throws Exception {
        // These log lines run once while the bean is built at startup, not once per request.
        log.info("=================================================");
        log.info(" Building PUBLIC RESOURCES CHAIN (Order 1)");
        log.info("=================================================");

        // Build request matchers
        List<RequestMatcher> publicMatchers = new ArrayList<>();

        // Static resources (CSS, JS, images, fonts)
        for (String pattern : staticResources) {
            publicMatchers.add(new AntPathRequestMatcher(pattern));
        }

        // Framework resources (scripts, login assets, error pages, css, images)
        for (String pattern : frameworkResources) {
            publicMatchers.add(new AntPathRequestMatcher(pattern));
        }
        
        // Public endpoints that don't require auth
        for (String pattern : publicEndpoints) {
            // These matchers carry no HTTP method, so GET and POST alike to a path such as
            // /ws/heartbeat/ping fall into this chain.
            publicMatchers.add(new AntPathRequestMatcher(pattern));
        }

        // The combined matcher accepts a request as soon as any one of the collected patterns
        // matches it.
        OrRequestMatcher combinedMatcher = new OrRequestMatcher(publicMatchers);

        // Because this chain has order 1, any request it matches is handled here alone and never
        // reaches the certificate or application chains, even when it carries a client
        // certificate. Nothing is authenticated, this chain creates no session, and no security
        // headers are written.
        http.securityMatcher(combinedMatcher)
                .addFilterBefore(new ChainDiagnosticFilter("PUBLIC-CHAIN-1"), SecurityContextHolderFilter.class)
                .authorizeHttpRequests(registry -> registry.anyRequest().permitAll())
                // Disable session creation for static resources - no session needed
                .sessionManagement(session -> session
                        .sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                // Disable CSRF for static resources
                .csrf(AbstractHttpConfigurer::disable)
                // Disable headers for static resources
                .headers(AbstractHttpConfigurer::disable)
                // Disable form login for static resources
                .formLogin(AbstractHttpConfigurer::disable);

        log.info("PUBLIC RESOURCES chain COMPLETE");
        log.info("=================================================");
        return http.build();
    }

    /**
     * X.509 Security Filter Chain (Order 2)
     * Handles X.509 client certificate authentication for requests with certificates.
     *
     * @param authenticationProcessingFilterEntryPoint authentication entry point for redirecting to login
     */
    @Bean
    @Order(2)
    SecurityFilterChain x509SecurityChain(HttpSecurity http,
                                          AuthenticationEntryPoint authenticationProcessingFilterEntryPoint,
                                          UserDetailsService userDetailsService) throws Exception {
        // Every request in this chain must be authenticated and anonymous authentication is off. A
        // certificate whose user cannot be resolved therefore ends at the injected entry point,
        // and an authenticated user without access is shown accessDenied.jsp. Frame options are
        // turned off here, so these pages may be displayed inside frames.
        log.info("=================================================");
        log.info(" Building X.509 SECURITY CHAIN (Order 2)");
        log.info("=================================================");

        // Matches only when the servlet container has stored a client certificate under the
        // standard jakarta.servlet.request.X509Certificate attribute. The subject regex takes the
        // shortest text between 'CN=' and the next comma as the username, which the
        // UserDetailsService then loads. For example, 'CN=user1, OU=Ops, O=Example' gives 'user1'.
        // The pattern needs a comma after the CN value.
        http.securityMatcher(request -> request.getAttribute("jakarta.servlet.request.X509Certificate") != null)
                .addFilterBefore(new ChainDiagnosticFilter("X509-CHAIN-2"), SecurityContextHolderFilter.class)
                .authorizeHttpRequests(registry -> registry
                        .anyRequest().authenticated())
                .exceptionHandling(ex -> ex
                        .authenticationEntryPoint(authenticationProcessingFilterEntryPoint)
                        .accessDeniedPage("/framework/error/accessDenied.jsp"))
                .anonymous(AbstractHttpConfigurer::disable)
                .logout(logout -> logout.logoutSuccessUrl("/#/login"))
                .x509(x509 -> x509
                        .subjectPrincipalRegex("CN=(.*?),")
                        .userDetailsService(userDetailsService))
                .addFilterAfter(x509CustomFilter, X509AuthenticationFilter.class)
                .csrf(AbstractHttpConfigurer::disable)
                .formLogin(AbstractHttpConfigurer::disable)
                .headers(headers -> headers.frameOptions(HeadersConfigurer.FrameOptionsConfig::disable));

        log.info("-> X.509 SECURITY chain COMPLETE");
        log.info("=================================================");
        return http.build();
    }

    /**
     * Application Security Filter Chain (Order 3) - Catch-All for Application Resources
     * Handles ALL other requests with OAuth2 or Form-based authentication based on configuration.
     */
    @Bean
    @Order(3)
    SecurityFilterChain  appSecurityChain(HttpSecurity http) throws Exception {
        // This chain declares no security matcher, so it receives every request that the public
        // and certificate chains did not take.
        log.info("=================================================");
        log.info("Building APP SECURITY FILTER CHAIN (Order 3)");
        log.info("ENABLE_OAUTH: '{}'", ENABLE_OAUTH);
        log.info("=================================================");

        // Add base filters that apply to ALL authenticated services
        http.addFilterAfter(new ChainDiagnosticFilter("APP-CHAIN-3"), SecurityContextHolderFilter.class);

        // 1. Session timeout handling
        http.addFilterAfter(sessionTimeoutFilter, ConcurrentSessionFilter.class);

        // Determine authentication method from configuration
        boolean isOAuthEnabled = StringUtils.equalsIgnoreCase("true",
                ENABLE_OAUTH != null ? ENABLE_OAUTH.trim() : "");

        // isOAuthEnabled is true only for 'true' in any letter case after trimming. ' TRUE '
        // enables OAuth2, while 'yes', an empty string or a missing key all select form login.
        // OAuth2EnabledCondition applies the same test.
        log.info("OAuth enabled: {}", isOAuthEnabled);

        // Configure OAuth2 if enabled
        if (isOAuthEnabled) {
            // 5a. OAuth2 endpoints are public, everything else requires authentication
            http.authorizeHttpRequests(registry -> registry
                    .requestMatchers(
                            new AntPathRequestMatcher("/oauth2/**"),
                            new AntPathRequestMatcher("/login/oauth2/**")
                    ).permitAll()
                    .anyRequest().authenticated()
            );
            // Keeps the security context in the HTTP session. The success handler below writes its
            // own context under the key this repository reads, so later requests restore that
            // token.
            http.securityContext(securityContext -> securityContext
                    .securityContextRepository(new HttpSessionSecurityContextRepository())
            );

            // 5b. Configure OAuth2 with Success Handler
            http.oauth2Login(oauth2 -> {
                // Configure endpoints
                oauth2.authorizationEndpoint(authorization -> authorization
                        .baseUri("/oauth2/authorization"));

                // The wildcard accepts a callback for any registration id, such as the
                // /login/oauth2/code/pac-oauth-client path produced by the template redirect URI.
                // Both this path and /oauth2/authorization fall under the prefixes permitted
                // above, so the login round trip works before the user is authenticated.
                oauth2.redirectionEndpoint(redirection -> redirection
                        .baseUri("/login/oauth2/code/*"));

                // OAuth2 Login Success Handler
                oauth2.successHandler((request, response, authentication) -> {
                    // Runs after Spring has exchanged the authorization code and obtained the
                    // provider's user attributes. The handler ignores the provider's authorities
                    // and builds a new authentication from the local UserDetailsService,
                    // redirecting to an error page at each failure point. The cast holds because
                    // this handler is registered only on oauth2Login.
                    log.info("-> OAuth2 SUCCESS - Keycloak Authentication");

                    // Extract OAuth2 user information
                    OAuth2AuthenticationToken oauth2Token = (OAuth2AuthenticationToken) authentication;
                    OAuth2User oauth2User = oauth2Token.getPrincipal();

                    // Get username from configured attribute
                    String username = null;
                    // The username is the first non-null value of three attributes: the configured
                    // one (skipped when unset or empty), then preferred_username, then sub. With
                    // USERNAME_ATTR set to 'email' and a token that has no email but has
                    // preferred_username 'user1', the result is 'user1'.
                    if (USERNAME_ATTR != null && !USERNAME_ATTR.isEmpty()) {
                        username = oauth2User.getAttribute(USERNAME_ATTR);
                        log.debug("  -> Username from {} attribute: {}", USERNAME_ATTR, username);
                    }

                    // Fallback to preferred_username if configured attr not found
                    if (username == null) {
                        username = oauth2User.getAttribute("preferred_username");
                        log.debug("  -> Username from preferred_username: {}", username);
                    }

                    // Fallback to sub claim if still not found
                    if (username == null) {
                        username = oauth2User.getAttribute("sub");
                        log.debug("  -> Username from sub: {}", username);
                    }

                    // With no usable username the handler leaves before it creates any security
                    // context, and the browser is sent to the invalid-token page.
                    if (username == null) {
                        log.error("  -> Could not extract username from OAuth2 token");
                        response.sendRedirect(request.getContextPath() + "/framework/error/invalid-token.jsp");
                        return;
                    }

                    // Log all available attributes for debugging
                    log.debug("  -> Available OAuth2 attributes:");
                    oauth2User.getAttributes().forEach((key, value) ->
                            log.debug("    - {}: {}", key, value)
                    );

                    // Load user and authorities from database (NOT from client/Keycloak)
                    UserDetails userDetails = null;
                    UserInfo userInfo = null;
                    Collection<GrantedAuthority> authorities = new ArrayList<>();

                    // loadUserByUsername reports problems by throwing. Each known
                    // AuthenticationException subtype maps to its own error page. The final
                    // Exception catch must stay last, because Java rejects a subclass catch placed
                    // after its superclass.
                    try {
                        log.info("  -> Loading user from database via UserDetailsService");

                        userDetails = userDetailsService.loadUserByUsername(username);

                        // Convert UserDetails to UserInfo if needed
                        if (userDetails instanceof UserInfo) {
                            // A UserInfo returned by the service is used unchanged as the
                            // principal and keeps every field it already carries.
                            userInfo = (UserInfo) userDetails;
                            log.debug("  -> Loaded UserInfo from database");
                            log.debug("    - Username: {}", userInfo.getUsername());
                            log.debug("    - Email: {}", userInfo.getEmail());
                            log.debug("    - Enabled: {}", userInfo.isEnabled());
                            log.debug("    - AccountNonExpired: {}", userInfo.isAccountNonExpired());
                            log.debug("    - AccountNonLocked: {}", userInfo.isAccountNonLocked());
                            log.debug("    - CredentialsNonExpired: {}", userInfo.isCredentialsNonExpired());
                        } else {
                            // Not a UserInfo instance - convert UserDetails to UserInfo
                            log.warn("  -> UserDetailsService returned {} instead of UserInfo, converting...",
                                    userDetails.getClass().getSimpleName());

                            // The converted UserInfo holds only the username, the four status
                            // flags and, when the token has one, the email claim. Authorities are
                            // taken separately from userDetails below.
                            userInfo = new UserInfo();
                            userInfo.setUsername(userDetails.getUsername());
                            userInfo.setEnabled(userDetails.isEnabled());
                            userInfo.setAccountNonExpired(userDetails.isAccountNonExpired());
                            userInfo.setAccountNonLocked(userDetails.isAccountNonLocked());
                            userInfo.setCredentialsNonExpired(userDetails.isCredentialsNonExpired());

                            // Take the email from the OAuth2 token if present
                            String email = oauth2User.getAttribute("email");
                            if (email != null) {
                                userInfo.setEmail(email);
                            }
                        }

                        // Get authorities from database (UserDetailsService has loaded them)
                        authorities = new ArrayList<>(userDetails.getAuthorities());
                        // Authorities are copied into a new list from the locally loaded user, not
                        // from the OAuth2 token, so provider-side roles never reach the security
                        // context built here.
                        log.debug("  -> Loaded {} authorities from database:", authorities.size());
                        authorities.forEach(auth ->
                                log.debug("    - {}", auth.getAuthority())
                        );

                    } catch (UsernameNotFoundException e) {
                        log.error("  -> User '{}' not found in database", username, e);
                        response.sendRedirect(request.getContextPath() + "/framework/error/user-not-found.jsp?username=" + username);
                        return;
                    } catch (DisabledException e) {
                        log.error("  -> User '{}' is disabled", username, e);
                        response.sendRedirect(request.getContextPath() + "/framework/error/user-disabled.jsp");
                        return;
                    } catch (AccountExpiredException e) {
                        log.error("  -> User '{}' account has expired", username, e);
                        response.sendRedirect(request.getContextPath() + "/framework/error/account-expired.jsp");
                        return;
                    } catch (LockedException e) {
                        log.error("  -> User '{}' account is locked", username, e);
                        response.sendRedirect(request.getContextPath() + "/framework/error/account-locked.jsp");
                        return;
                    } catch (Exception e) {
                        log.error("  -> Failed to load user '{}' from database", username, e);
                        response.sendRedirect(request.getContextPath() + "/framework/error/authentication-error.jsp");
                        return;
                    }

                    // Check if user has any roles
                    if (authorities.isEmpty()) {
                        // A user who is found but has no authorities is sent to the no-roles page,
                        // and the handler builds no security context for that request.
                        log.error("  -> No authorities/roles found for user: {}", username);
                        log.error("  -> User cannot access protected resources without roles");
                        response.sendRedirect(request.getContextPath() + "/framework/error/no-roles.jsp?username=" + username);
                        return;
                    }

                    // Create PreAuthenticatedAuthenticationToken with UserInfo as principal
                    PreAuthenticatedAuthenticationToken preAuthToken = new PreAuthenticatedAuthenticationToken(
                            userInfo,                // Principal (UserInfo object)
                            null,                    // Credentials (null for OAuth)
                            authorities              // Authorities from database
                    );
                    // The principal is the UserInfo in both the direct and the converted case, so
                    // code that reads the authentication principal always receives a UserInfo from
                    // this login path.
                    preAuthToken.setAuthenticated(true);
                    // Copies whatever details object Spring attached to the OAuth2 authentication,
                    // so those request details remain available on the new token.
                    preAuthToken.setDetails(authentication.getDetails());

                    // Set authentication in SecurityContext
                    SecurityContext context = SecurityContextHolder.createEmptyContext();
                    context.setAuthentication(preAuthToken);
                    // A fresh context is built instead of changing the current one, so for the
                    // rest of this request the holder carries only the new token.
                    SecurityContextHolder.setContext(context);

                    // Ensure session is created and context is saved
                    HttpSession session = request.getSession(true);
                    // getSession(true) creates the session if it does not exist. Writing under
                    // SPRING_SECURITY_CONTEXT_KEY lets the HttpSessionSecurityContextRepository
                    // configured above return this token on the next request.
                    session.setAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY, context);

                    // Expose the authenticated user as request attribute
                    request.setAttribute("Auth-User", userInfo);

                    log.debug("  -> PreAuthenticatedAuthenticationToken created successfully");
                    log.debug("  -> Principal type: {}", preAuthToken.getPrincipal().getClass().getSimpleName());
                    log.debug("  -> Principal instanceof UserInfo: {}", preAuthToken.getPrincipal() instanceof UserInfo);
                    log.debug("  -> Authenticated: {}", preAuthToken.isAuthenticated());
                    log.debug("  -> Session ID: {}", session.getId());

                    // Check for saved request
                    HttpSessionRequestCache requestCache =
                            new HttpSessionRequestCache();
                    // A new HttpSessionRequestCache reads the same session attribute as the
                    // default cache. It therefore finds the request that
                    // ExceptionTranslationFilter saved before the entry point started the OAuth2
                    // flow.
                    SavedRequest savedRequest =
                            requestCache.getRequest(request, response);

                    // Default target is the context root
                    String contextPath = request.getContextPath();
                    // With context path '/platform' the default target is '/platform/'; with an
                    // empty context path it is '/'.
                    String targetUrl = contextPath + "/";

                    if (savedRequest != null) {
                        String savedUrl = savedRequest.getRedirectUrl();
                        log.debug("  -> Found saved request: {}", savedUrl);
                        // Saved URLs ending in '/platform', '/platform/' or '/#/login' are dropped
                        // in favour of the default target. A saved URL ending in '/platform/jobs'
                        // is kept, while one ending in '/platform/' falls back to the context
                        // root.
                        if (!StringUtils.endsWithAny(savedUrl, "/platform", "/platform/", "/#/login")) {
                            targetUrl = savedUrl;
                        }
                    }
                    log.debug("  -> Redirecting to: {}", targetUrl);
                    // Clear and redirect
                    requestCache.removeRequest(request, response);
                    // The saved request is removed before the redirect, so a later login in the
                    // same session does not return to this URL again.
                    response.sendRedirect(targetUrl);
                });

                // OAuth2 authentication failure handler
                oauth2.failureHandler((request, response, exception) -> {
                    // Any failure during the code exchange or the loading of the provider's user
                    // data ends here with a redirect to oauth-failed.jsp. There is no retry and no
                    // fallback to form login.
                    log.error(" OAuth2 authentication FAILED", exception);
                    log.error("  -> Exception type: {}", exception.getClass().getSimpleName());
                    log.error("  -> Message: {}", exception.getMessage());
                    response.sendRedirect(request.getContextPath() + "/framework/error/oauth-failed.jsp");
                });
            });

            // 5c. OAuth2 Client Configuration
            http.oauth2Client(Customizer.withDefaults());

            // 5d. Disable form login completely
            http.formLogin(AbstractHttpConfigurer::disable);
            // Form login and HTTP Basic are both disabled, and LoginURLProcessingFilter is not
            // added in this branch, so OAuth2 is the only interactive login in this mode.
            http.httpBasic(AbstractHttpConfigurer::disable);

            // 5e. Exception handling with automatic OAuth2 redirect
            http.exceptionHandling(ex -> ex
                    .authenticationEntryPoint((request, response, authException) -> {
                        // Every unauthenticated request to a protected path is redirected straight
                        // into the OAuth2 flow rather than to a login page. With context path
                        // '/platform' the target is
                        // '/platform/oauth2/authorization/pac-oauth-client', which Spring's
                        // authorization request filter turns into a redirect to the configured
                        // authorization URI.
                        log.debug("-> Unauthenticated access detected");
                        log.debug("  -> Request URI: {}", request.getRequestURI());
                        log.debug("  -> Context Path: {}", request.getContextPath());
                        log.debug("  -> Initiating OAuth2 flow");

                        // Redirect directly to OAuth2 authorization endpoint
                        String contextPath = request.getContextPath();
                        String oauthUrl = contextPath + "/oauth2/authorization/" + REGISTRATION_ID;

                        log.debug("  -> Redirecting to: {}", oauthUrl);
                        response.sendRedirect(oauthUrl);
                    })
                    .accessDeniedPage("/framework/error/accessDenied.jsp")
            );

            log.info("OAuth2 configured with Keycloak - auto-redirect enabled");

        } else {
            // OAUTH DISABLED: Add form-based authentication
            log.info("OAUTH IS DISABLED - Using form-based authentication");

            // 5a. Form Authentication (username/password)
            http.addFilterAt(authenticationProcessingFilter, UsernamePasswordAuthenticationFilter.class);
            // In form mode LoginURLProcessingFilter occupies the
            // UsernamePasswordAuthenticationFilter slot, and TokenAuthenticationFilter is placed
            // after that slot further below.
            log.info("LoginURLProcessingFilter added");

            // All requests are permitted at this level
            http.authorizeHttpRequests(registry -> {
                // Form mode permits every request at the authorizeHttpRequests layer, so any
                // access restriction in this mode comes from the filters added after this branch.
                registry.anyRequest().permitAll();
            });
        }

        // 6. Add Other Filters (common to all authentication methods)
        log.info("Adding other security filters...");

        // 2. OAuth2 Pre-Authentication Filter
        http.addFilterBefore(oAuth2PreAuthenticationFilter, X509AuthenticationFilter.class);

        // 3. X509 Certificate Filter
        http.addFilterAfter(x509CustomFilter, X509AuthenticationFilter.class);

        // 4. Header Exchange Filter (Site Minder)
        http.addFilterAt(siteminderFilter, AbstractPreAuthenticatedProcessingFilter.class);
        // Both pre-authentication filters share the slot of
        // AbstractPreAuthenticatedProcessingFilter, and siteminderAfterFilter is added after that
        // slot.
        http.addFilterAt(uacPreAuthenticationFilter, AbstractPreAuthenticatedProcessingFilter.class);
        http.addFilterAfter(siteminderAfterFilter, AbstractPreAuthenticatedProcessingFilter.class);

        // 7. Token Authentication Filter
        http.addFilterAfter(tokenAuthenticationFilter, UsernamePasswordAuthenticationFilter.class);

        // 8. Session Management (AFTER authentication)
        http.addFilterBefore(sessionAuthenticationFilter, SessionManagementFilter.class);

        // 9. Authorization
        http.addFilterBefore(filterSecurityInterceptor, FilterSecurityInterceptor.class);

        // 10. CSRF Token Validation Filter (after SecurityContextHolderFilter)
        http.addFilterAfter(CSRFTokenValidateHandlerFilter, SecurityContextHolderFilter.class);

        // 11. CSRF configuration (disabled - custom CSRFTokenValidateHandlerFilter used instead)
        http.csrf(AbstractHttpConfigurer::disable);
        // Logout redirects to /#/login, the same target the certificate chain uses.
        http.logout(logout -> logout.logoutSuccessUrl("/#/login"));

        log.info("APP SECURITY chain configuration COMPLETE");
        log.info("=================================================");
        // Each custom filter above is positioned relative to a standard Spring filter class rather
        // than to another custom filter, and build fixes the resulting order.
        return http.build();
    }

    // ============================================
    // OAuth2 Configuration
    // ============================================

    /**
     * ClientRegistrationRepository Bean
     * Creates OAuth2 client registration from configuration
     * 
     * Configuration from properties:
     * - OAuth2_ClientId: Client ID
     * - OAuth2_ClientSecret: Client secret
     * - OAuth2_AuthUri: Authorization endpoint
     * - OAuth2_TokenUri: Token endpoint
     * - OAuth2_RedirectUri: Callback URL
     * - OAuth2_AuthScope: Requested scopes, comma separated
     * - OAuth2_UsernameAttr: Username attribute from userinfo (defaults to "preferred_username")
     * - OAuth2_JwksUri: JSON Web Key Set URI for JWT verification
     */
    @Bean
    @Conditional(OAuth2EnabledCondition.class)
    public ClientRegistrationRepository clientRegistrationRepository() {
        // Created only when OAuth2EnabledCondition matches; in that mode oauth2Login and
        // oauth2Client in the application chain need this repository. If a required setting is
        // missing, pacClientRegistration throws, and that fails this bean and the application
        // context.
        ClientRegistration registration = pacClientRegistration();
        log.info(" OAuth2 Client Registration created:");
        log.info("   -> Client ID: {}", registration.getClientId());
        log.info("   -> Authorization URI: {}", registration.getProviderDetails().getAuthorizationUri());
        log.info("   -> Token URI: {}", registration.getProviderDetails().getTokenUri());
        log.info("   -> Redirect URI: {}", registration.getRedirectUri());
        log.info("   -> Scopes: {}", registration.getScopes());
        // userNameAttributeName tells Spring's user service which attribute names the OAuth2
        // principal. The success handler resolves the local username separately, with its own
        // fallbacks.
        log.info("   -> Username Attribute: {}", registration.getProviderDetails().getUserInfoEndpoint().getUserNameAttributeName());

        // The repository holds just this one registration, looked up by REGISTRATION_ID.
        return new InMemoryClientRegistrationRepository(registration);
    }

    /**
     * Build ClientRegistration from configuration
     */
    private ClientRegistration pacClientRegistration() {
        // Validate required configuration
        if (StringUtils.isEmpty(CLIENT_ID)) {
            // StringUtils.isEmpty treats null and '' as missing but accepts values made only of
            // whitespace. The checks run in this order, so only the first missing setting is
            // reported.
            log.error("OAuth2_ClientId is not configured!");
            throw new IllegalStateException("OAuth2_ClientId must be configured when ENABLE_OAUTH=true");
        }
        if (StringUtils.isEmpty(CLIENT_SECRET)) {
            log.error("OAuth2_ClientSecret is not configured!");
            throw new IllegalStateException("OAuth2_ClientSecret must be configured when ENABLE_OAUTH=true");
        }
        if (StringUtils.isEmpty(ACCESS_TOKEN_URI)) {
            log.error("OAuth2_TokenUri is not configured!");
            throw new IllegalStateException("OAuth2_TokenUri must be configured when ENABLE_OAUTH=true");
        }
        if (StringUtils.isEmpty(USER_AUTH_URI)) {
            log.error("OAuth2_AuthUri is not configured!");
            throw new IllegalStateException("OAuth2_AuthUri must be configured when ENABLE_OAUTH=true");
        }

        // Determine redirect URI - use template if configured value contains placeholder or is not set
        String redirectUri = REDIRECT_URI;
        // A null value, or any value containing '{baseUrl}', is replaced by the standard template,
        // so '{baseUrl}/custom' also becomes that template. Spring expands the template per
        // request to the base URL plus /login/oauth2/code/pac-oauth-client. A fixed URL without
        // the placeholder is used exactly as configured.
        if (redirectUri == null || redirectUri.contains("{baseUrl}")) {
            redirectUri = "{baseUrl}/login/oauth2/code/{registrationId}";
            log.debug("Using template Redirect URI: {}", redirectUri);
        } else {
            log.debug("Using configured Redirect URI: {}", redirectUri);
        }

        // Log configuration details (mask sensitive data)
        log.debug("Building ClientRegistration with:");
        log.debug("   -> Registration ID: {}", REGISTRATION_ID);
        log.debug("   -> Client ID: {}", CLIENT_ID);
        log.debug("   -> Client Secret: [PROTECTED]");
        log.debug("   -> Auth URI: {}", USER_AUTH_URI);
        log.debug("   -> Token URI: {}", ACCESS_TOKEN_URI);
        log.debug("   -> Redirect URI: {}", redirectUri);
        log.debug("   -> Scopes: {}", AUTH_SCOPE);
        log.debug("   -> JWKS URI: {}", JWKS_URI);
        log.debug("   -> Username Attribute: {}", USERNAME_ATTR);

        // The client sends its secret in the token request body (CLIENT_SECRET_POST) and uses the
        // authorization-code grant. Scopes are split on commas and trimmed, so 'openid, profile
        // ,email' gives openid, profile and email, and a null setting gives no scopes. The
        // username attribute falls back to preferred_username only when the setting is null.
        return ClientRegistration.withRegistrationId(REGISTRATION_ID)
                .clientId(CLIENT_ID)
                .clientSecret(CLIENT_SECRET)
                .clientAuthenticationMethod(ClientAuthenticationMethod.CLIENT_SECRET_POST)
                .authorizationGrantType(AuthorizationGrantType.AUTHORIZATION_CODE)
                .redirectUri(redirectUri)
                .scope(AUTH_SCOPE != null ? StringUtils.stripAll(AUTH_SCOPE.split(",")) : new String[0])
                .authorizationUri(USER_AUTH_URI)
                .tokenUri(ACCESS_TOKEN_URI)
                .jwkSetUri(JWKS_URI)
                .userNameAttributeName(USERNAME_ATTR != null ? USERNAME_ATTR : "preferred_username")
                .clientName("PAC OAuth Client")
                .build();
    }

    /**
     * Conditional class to enable OAuth2 only when ENABLE_OAUTH=true
     * Used with @Conditional annotation on OAuth2-related beans
     */
    public static class OAuth2EnabledCondition implements Condition {
        /**
         * Evaluated by Spring while it registers beans. It reads ENABLE_OAUTH again through
         * GuiHelper rather than using the static field, and applies the same trim and
         * case-insensitive 'true' test as appSecurityChain.
         */
        @Override
        public boolean matches(ConditionContext context,
                              AnnotatedTypeMetadata metadata) {
            String enableOAuth = GuiHelper.getInstance().getConfigValue("ENABLE_OAUTH");
            return "true".equalsIgnoreCase(enableOAuth != null ? enableOAuth.trim() : "");
        }
    }
}
