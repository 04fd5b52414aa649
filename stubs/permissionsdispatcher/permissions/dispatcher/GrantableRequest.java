// Stand-in for PermissionsDispatcher's GrantableRequest: a PermissionRequest whose granted action can be run.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
