// Stand-in for PermissionsDispatcher's PermissionRequest: a pending request that a rationale proceeds with or cancels.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
