package com.syretra.homesmart.model.dulog.usermgmt;

import com.syretra.homesmart.model.dulog.DuUserDetailModel;

/**
 * The door unit's user list reply in user management. It is the same packet as
 * DuUserDetailModel (data is an array of users), so it adds nothing to it.
 */
public class DuUserLists extends DuUserDetailModel {
}
