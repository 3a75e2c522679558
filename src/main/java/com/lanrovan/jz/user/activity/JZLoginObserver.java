/*
 * Carries one user name, set only in the constructor and read back through getUserName.
 */
package com.lanrovan.jz.user.activity;

public class JZLoginObserver {

       private String userName;

       public JZLoginObserver(String userName) {
            this.userName = userName;
       }

       public String getUserName(){
           return this.userName;
       }
}
