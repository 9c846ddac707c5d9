/*
 * Stand-in for the database server, for tests and local runs: a short start of the in-process
 * call-in. It loads the native library as the server process would (CallinHost.load) and runs a
 * call-in sequence through com.selberix.cache.jni, printing each result.
 *
 * Run: mvn -q process-test-classes exec:java -Dexec.mainClass=stub.CallinStart
 */
package stub;

import com.selberix.cache.Dataholder;
import com.selberix.cache.jni.CacheExternalOref;
import com.selberix.cache.jni.CacheInternalArg;
import com.selberix.cache.jni.CacheJNI;

public final class CallinStart {
  private CallinStart() {
  }

  public static void main(String[] args) throws Exception {
    System.out.println("isLoaded before load: " + CacheJNI.isLoaded());
    CallinHost.load();
    System.out.println("isLoaded after load: " + CacheJNI.isLoaded());

    CacheJNI.getLock();
    CacheJNI.PushClassMethod("Sample.Person", "%New", 1);
    CacheJNI.InvokeClassMethod(0);
    CacheExternalOref person = CacheJNI.PopOref();
    CacheJNI.PushProperty(person, "Name");
    CacheJNI.PushArg("Callin,Carla");
    CacheJNI.SetProperty();
    CacheJNI.releaseLock();
    System.out.println("oref: " + person.getOref());
    System.out.println("%Save: " + person.save());
    System.out.println("%Id: " + person.runInstanceMethod("%Id", new Dataholder[0], 0).getString());
    System.out.println("Id from %Oid: " + person.getId());
    person.getCacheClass();
    System.out.println("%ClassName: " + person.getTypeName());

    CacheJNI.getLock();
    CacheJNI.PushClassMethod("Sample.Person", "%ExistsId", 1);
    CacheJNI.PushArg(person.getId().toString());
    CacheJNI.InvokeClassMethod(1);
    CacheInternalArg exists = CacheJNI.Pop();
    CacheJNI.releaseLock();
    System.out.println("%ExistsId(" + person.getId() + "): " + exists.getInt() + " (isInt " + exists.isInt() + ")");

    CacheJNI.getLock();
    int sum = CacheJNI.PushFunction("Sum", "StandIn");
    CacheJNI.PushArg(2);
    CacheJNI.PushArg(3.5);
    CacheJNI.CallFunction(sum, 2);
    System.out.println("$$Sum^StandIn(2,3.5): " + CacheJNI.PopDouble());
    CacheJNI.PushGlobal("Person");
    CacheJNI.PushArg(person.getId().toString());
    CacheJNI.PushArg(person.getTypeName());
    CacheJNI.SetGlobal(1);
    CacheJNI.PushGlobal("Person");
    CacheJNI.PushArg(person.getId().toString());
    CacheJNI.GetGlobal(1, 0);
    System.out.println("^Person(" + person.getId() + "): " + CacheJNI.PopString());
    CacheJNI.releaseLock();
  }
}
