package com.renvanor.infoplay.manager;

import com.renvanor.infoplay.response.FindEmployeeResponseData;

/**
 * The employee who is logged in, as the dashboard's drawer shows it.
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    private String employeeId = "";
    private String employeeName = "";
    private String role = "";

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Takes the id, the "First Last" name and the role of the employee the back end returned.
     */
    public void setEmployee(FindEmployeeResponseData employee) {
        if (employee == null) {
            return;
        }
        setEmployeeId(employee.getId());
        String name = "";
        if (employee.getName() != null) {
            String first = employee.getName().getFirst(), last = employee.getName().getLast();
            name = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
        }
        setEmployeeName(name);
        role = employee.getRole() == null ? "" : employee.getRole();
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId == null ? "" : employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName == null ? "" : employeeName;
    }

    public String getUserName() {
        return employeeName;
    }

    public String getRole() {
        return role;
    }
}
